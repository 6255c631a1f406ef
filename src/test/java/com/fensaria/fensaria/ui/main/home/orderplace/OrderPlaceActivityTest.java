package com.fensaria.fensaria.ui.main.home.orderplace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.TestSupport;
import com.fensaria.fensaria.network.ApiService;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.login.LoginActivity;
import com.fensaria.fensaria.ui.login.User;
import com.fensaria.fensaria.ui.main.home.idcard.IdCardActivity;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;
import com.fensaria.fensaria.ui.main.home.licence.LicenceActivity;
import com.fensaria.fensaria.ui.main.home.map.Point;
import com.fensaria.fensaria.ui.main.home.success.PlaceSuccessActivity;
import com.fensaria.fensaria.ui.main.order.bean.OrderDetail;
import com.fensaria.fensaria.ui.main.order.charge.ChargeActivity;
import com.fensaria.fensaria.ui.web.WebActivity;
import com.fensaria.stubserver.StubServer;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderPlaceActivityTest {
    /**
     * Milliseconds; the screen's time tags and the day arithmetic below use the same unit.
     */
    private static final long HOUR = 3600000L, DAY = 24 * HOUR;
    /**
     * Used both as the ID card number and as the licence number, so the two documents agree.
     */
    private static final String ID_NUM = "110101199001011234";
    /**
     * OCR answers in the words_result shape, keyed by the field labels the screens read.
     */
    private static final String FRONT = "{\"words_result\":{\"姓名\":{\"words\":\"张三\"},\"性别\":{\"words\":\"男\"},\"民族\":{\"words\":\"汉\"},"
            + "\"出生\":{\"words\":\"19900101\"},\"住址\":{\"words\":\"北京市东城区\"},\"公民身份号码\":{\"words\":\"" + ID_NUM + "\"}}}";
    private static final String BACK = "{\"words_result\":{\"签发机关\":{\"words\":\"北京市公安局\"},\"签发日期\":{\"words\":\"20200101\"},\"失效日期\":{\"words\":\"20400101\"}}}";
    /**
     * The validity dates 20200101 and 20991231 are shown as "2020.01.01—2099.12.31".
     */
    private static final String LICENCE = "{\"words_result\":{\"证号\":{\"words\":\"" + ID_NUM + "\"},\"姓名\":{\"words\":\"张三\"},\"住址\":{\"words\":\"北京市东城区\"},"
            + "\"准驾车型\":{\"words\":\"C1\"},\"初次领证日期\":{\"words\":\"20100101\"},\"有效起始日期\":{\"words\":\"20200101\"},\"至\":{\"words\":\"20991231\"}}}";
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.reset();
    }

    @Test
    public void totalFollowsCheckedItemsAndDaysAndEditReloads() {
        OrderPlaceActivity a = open(1003, 2);
        // 158 x 2 days + poundage 50 + required 基础服务费 20/day and 送车上门 50 once
        assertEquals("¥456", text(a, R.id.tv_total_fee));
        LinearLayout items = a.findViewById(R.id.ll_car_ensure);
        CheckBox required = items.getChildAt(0).findViewById(R.id.cb_service);
        assertTrue(required.isChecked());
        assertFalse(required.isEnabled());
        ((CheckBox) items.getChildAt(2).findViewById(R.id.cb_service)).performClick(); // 不计免赔 30/day
        ((CheckBox) items.getChildAt(3).findViewById(R.id.cb_service)).performClick(); // 儿童座椅 40 once
        // 456 + 30 × 2 days + 40 = 556. Unchecking the seat takes the 40 back off, giving 516.
        assertEquals("¥556", text(a, R.id.tv_total_fee));
        ((CheckBox) items.getChildAt(3).findViewById(R.id.cb_service)).performClick();
        assertEquals("¥516", text(a, R.id.tv_total_fee));
        // Tapping the row itself, not its checkbox, opens the item's description dialog.
        items.getChildAt(2).performClick();
        assertEquals("不计免赔服务", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());

        // edit mode: pick a new pickup place, and move the return time a year on through the picker
        a.findViewById(R.id.tv_edit).performClick();
        a.findViewById(R.id.tv_get_location).performClick();
        Point place = new Point();
        place.title = "国贸";
        place.snippet = "北京市朝阳区建国门外大街1号";
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1000, new Intent().putExtra("point", place));
        // The child indexes used below follow the picker's view layout. Box child 1 holds the
        // wheels, year first, and child 2 of box child 0 confirms. Any layout change breaks them.
        a.findViewById(R.id.tv_return_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup box = (ViewGroup) root.getChildAt(0);
        WheelView year = (WheelView) ((ViewGroup) box.getChildAt(1)).getChildAt(0);
        year.setCurrentItem(year.getCurrentItem() + 1);
        ((ViewGroup) box.getChildAt(0)).getChildAt(2).performClick();
        long days = (Long) a.findViewById(R.id.tv_return_time).getTag() - (Long) a.findViewById(R.id.tv_get_time).getTag();
        // Rounds up to whole days. A span 1 ms over 2 days counts as 3.
        days = (days + DAY - 1) / DAY;
        assertTrue(days > 360);
        // Amounts are in cents. With 2 days this would be (20800 × 2 + 10000) / 100 = ¥516,
        // matching the total above.
        assertEquals("¥" + ((15800 + 2000 + 3000) * days + 5000 + 5000) / 100, text(a, R.id.tv_total_fee));

        // leaving edit mode reloads the booking for the new place and times, and its price gives the total
        server.setStock(1003, 0);
        server.setPrice(1003, 16800);
        try {
            a.findViewById(R.id.tv_edit).performClick();
            TestSupport.waitUntil(() -> "已租满".equals(text(a, R.id.tv_saleable)));
        } finally {
            server.setStock(1003, 3);
            server.setPrice(1003, 15800);
        }
        SearchBean reloaded = (SearchBean) a.getIntent().getSerializableExtra("SearchBean");
        assertEquals("北京市朝阳区建国门外大街1号国贸", reloaded.getLocation);
        assertEquals("¥" + ((16800 + 2000 + 3000) * days + 5000 + 5000) / 100, text(a, R.id.tv_total_fee));
        a.findViewById(R.id.cb_agreement).performClick();
        TestSupport.signIn("13900070001");
        // Submitting while the loaded booking shows 已租满 is refused with this toast.
        a.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("该产品当前时间不可租", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestSubmitOpensLoginAndContractOpensWeb() {
        OrderPlaceActivity a = open(1001, 2);
        a.findViewById(R.id.tv_agreement).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("lease.html"));
        a.findViewById(R.id.tv_submit_order).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submitChecksStopWithTheirToast() {
        // The checks stop one at a time, in order: agreement, phone present, phone valid, ID card.
        // None of them opens another screen.
        TestSupport.signIn("13900070002");
        OrderPlaceActivity a = open(1001, 2);
        a.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("请先阅读《星途租车租赁合同》并同意", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.cb_agreement).performClick();
        a.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("请输入驾驶员手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_driver_phone)).setText("12345678901");
        a.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_driver_phone)).setText("13812345678");
        a.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("请上传驾驶员身份证", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void signedInSubmitWithDocumentsPlacesOrder() throws IOException {
        User user = TestSupport.signIn("13900070003");
        OrderPlaceActivity a = open(1001, 2);
        // The invite code row appears once the signed-in user's state has loaded, so waiting for
        // it comes before the documents.
        TestSupport.waitUntil(() -> a.findViewById(R.id.ll_invite_code).getVisibility() == View.VISIBLE);
        image("front.jpg", FRONT);
        image("back.jpg", BACK);
        image("licence.jpg", LICENCE);

        a.findViewById(R.id.rl_driver_idcard).performClick();
        Intent idIntent = shadowOf(a).getNextStartedActivity();
        IdCardActivity id = Robolectric.buildActivity(IdCardActivity.class, idIntent).setup().get();
        pick(id, R.id.iv_idcard_front, "front.jpg");
        // Waits for the front page's read result before picking the back page.
        TestSupport.waitUntil(() -> id.findViewById(R.id.iv_idcard_front).getTag(R.id.iv_idcard_front) != null);
        pick(id, R.id.iv_idcard_back, "back.jpg");
        TestSupport.waitUntil(() -> id.findViewById(R.id.tv_sure).isEnabled());
        id.findViewById(R.id.tv_sure).performClick();
        assertEquals(1000, shadowOf(id).getResultCode());
        shadowOf(a).receiveResult(idIntent, 1000, shadowOf(id).getResultIntent());
        assertEquals(ID_NUM, text(a, R.id.tv_idNum));

        a.findViewById(R.id.rl_driver_license).performClick();
        Intent licenceIntent = shadowOf(a).getNextStartedActivity();
        LicenceActivity lic = Robolectric.buildActivity(LicenceActivity.class, licenceIntent).setup().get();
        pick(lic, R.id.iv_licence, "licence.jpg");
        TestSupport.waitUntil(() -> lic.findViewById(R.id.tv_sure).isEnabled());
        lic.findViewById(R.id.tv_sure).performClick();
        shadowOf(a).receiveResult(licenceIntent, shadowOf(lic).getResultCode(), shadowOf(lic).getResultIntent());
        assertEquals("2020.01.01—2099.12.31", text(a, R.id.tv_validity));

        ((EditText) a.findViewById(R.id.et_driver_phone)).setText("13812345678");
        a.findViewById(R.id.cb_agreement).performClick();
        ((CheckBox) ((LinearLayout) a.findViewById(R.id.ll_car_ensure)).getChildAt(2).findViewById(R.id.cb_service)).performClick();
        // 不计免赔 is checked before submitting, so it is among the service items stored with the
        // order.
        a.findViewById(R.id.tv_submit_order).performClick();
        TestSupport.waitUntil(() -> a.isFinishing());
        Intent success = shadowOf(a).getNextStartedActivity();
        assertEquals(PlaceSuccessActivity.class.getName(), success.getComponent().getClassName());
        OrderDetail placed = (OrderDetail) success.getSerializableExtra("OrderDetail");
        // The total sent with the order is the amount held in the total fee view's tag.
        assertEquals(a.findViewById(R.id.tv_total_fee).getTag(), placed.orderInfo.totalFee);

        OrderDetail stored = api().getOrderDetail(placed.orderInfo.orderNo).blockingFirst().data;
        assertEquals(ID_NUM, stored.driver.idNumber);
        assertTrue(stored.driver.idFrontImage.startsWith("images/5/"));
        assertTrue(stored.driver.licenseImage.startsWith("images/6/"));
        assertEquals(3, stored.serviceItems.size());

        PlaceSuccessActivity done = Robolectric.buildActivity(PlaceSuccessActivity.class, success).setup().get();
        assertEquals("订单号:  " + placed.orderInfo.orderNo, text(done, R.id.tv_order_no));
        assertEquals("车型:  大众朗逸", text(done, R.id.tv_product));
        assertEquals("取车地点:  北京首都国际机场T3航站楼", text(done, R.id.tv_get_location));
    }

    @Test
    public void unreadableIdPhotoShowsError() throws IOException {
        // No OCR answer is written for this photo, so reading it fails.
        image("blurry.jpg", null);
        IdCardActivity id = Robolectric.buildActivity(IdCardActivity.class).setup().get();
        // Reading needs the OCR token, so the photo is picked only after it arrives.
        TestSupport.waitUntil(() -> id.checkTokenStatus());
        pick(id, R.id.iv_idcard_front, "blurry.jpg");
        TestSupport.waitUntil(() -> id.findViewById(R.id.tv_result).getVisibility() == View.VISIBLE);
        assertEquals("人像页识别失败", text(id, R.id.tv_result));
        assertFalse(id.findViewById(R.id.tv_sure).isEnabled());
        assertEquals(null, id.findViewById(R.id.iv_idcard_front).getTag(R.id.iv_idcard_front));
    }

    /** A new photo that reads well but fails to upload, or a licence read without its dates, leaves nothing to confirm. */
    @Test
    public void aFailedUploadOrReadTurnsConfirmOff() throws IOException {
        image("front.jpg", FRONT);
        image("back.jpg", BACK);
        IdCardActivity id = Robolectric.buildActivity(IdCardActivity.class).setup().get();
        pick(id, R.id.iv_idcard_front, "front.jpg");
        TestSupport.waitUntil(() -> id.findViewById(R.id.iv_idcard_front).getTag(R.id.iv_idcard_front) != null);
        pick(id, R.id.iv_idcard_back, "back.jpg");
        TestSupport.waitUntil(() -> id.findViewById(R.id.tv_sure).isEnabled());
        pick(id, R.id.iv_idcard_front, "front.jpg");
        TestSupport.network(false); // the upload after the read fails
        TestSupport.waitUntil(() -> !id.findViewById(R.id.tv_sure).isEnabled());
        TestSupport.network(true);

        image("licence.jpg", LICENCE);
        // This licence has only 有效期限 and no start or end dates, so it reads as 识别失败.
        image("licence3.jpg", "{\"words_result\":{\"证号\":{\"words\":\"" + ID_NUM + "\"},\"姓名\":{\"words\":\"张三\"},\"有效期限\":{\"words\":\"6年\"}}}");
        LicenceActivity lic = Robolectric.buildActivity(LicenceActivity.class).setup().get();
        pick(lic, R.id.iv_licence, "licence.jpg");
        TestSupport.waitUntil(() -> lic.findViewById(R.id.tv_sure).isEnabled());
        pick(lic, R.id.iv_licence, "licence.jpg");
        TestSupport.network(false);
        TestSupport.waitUntil(() -> !lic.findViewById(R.id.tv_sure).isEnabled());
        TestSupport.network(true);
        pick(lic, R.id.iv_licence, "licence3.jpg");
        TestSupport.waitUntil(() -> lic.findViewById(R.id.tv_result).getVisibility() == View.VISIBLE);
        assertEquals("识别失败", text(lic, R.id.tv_result));
        assertFalse(lic.findViewById(R.id.tv_sure).isEnabled());
    }

    @Test
    public void feeBreakdownShowsTheSameTotal() {
        OrderPlaceActivity a = open(1001, 3);
        ((CheckBox) ((LinearLayout) a.findViewById(R.id.ll_car_ensure)).getChildAt(3).findViewById(R.id.cb_service)).performClick();
        a.findViewById(R.id.tv_charge).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        assertEquals(text(a, R.id.tv_total_fee), text(charge, R.id.tv_total_fee));
        LinearLayout rows = charge.findViewById(R.id.ll_charge);
        assertEquals(5, rows.getChildCount());
        // Rent for product 1001 over 3 days: 128 × 3 = 384.
        assertEquals("车辆租金  ¥128 × 3天", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("¥384", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_fee)).getText().toString());
        assertEquals("¥40", ((TextView) rows.getChildAt(4).findViewById(R.id.tv_fee)).getText().toString());
    }

    private OrderPlaceActivity open(int productId, int days) {
        SearchBean bean = new SearchBean();
        bean.productId = productId;
        bean.cityNo = "010";
        // Pickup 3 hours from now; return exactly days × DAY after it.
        bean.getTime = System.currentTimeMillis() + 3 * HOUR;
        bean.returnTime = bean.getTime + days * DAY;
        bean.getLocation = "北京首都国际机场T3航站楼";
        bean.returnLocation = "北京南站";
        Intent intent = new Intent().putExtra("SearchBean", bean);
        OrderPlaceActivity a = Robolectric.buildActivity(OrderPlaceActivity.class, intent).setup().get();
        // The total's tag is set only after the booking and price have loaded.
        TestSupport.waitUntil(() -> a.findViewById(R.id.tv_total_fee).getTag() != null);
        return a;
    }

    /** Taps the view that opens the picker, taps the named file in it and hands its result back. */
    private static void pick(Activity screen, int viewId, String fileName) {
        TestSupport.waitUntil(() -> true); // lets the OCR token arrive
        screen.findViewById(viewId).performClick();
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), request.getComponent().getClassName());
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, request).setup().get();
        // The picker's rows are TextViews showing file names, and the one matching fileName is
        // tapped. The picker must finish after one tap.
        ViewGroup list = (ViewGroup) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        list = (ViewGroup) list.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (fileName.equals(((TextView) list.getChildAt(i)).getText().toString())) list.getChildAt(i).performClick();
        }
        assertTrue(grid.isFinishing());
        shadowOf(screen).receiveResult(request, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
    }

    /** Writes an image into the Pictures folder, with its OCR answer beside it when json is given. */
    private static void image(String name, String json) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The Pictures folder may not exist yet in a fresh environment.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        write(new File(dir, name), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // A null json writes no answer file, which the unreadable-photo test relies on.
        if (json != null) write(new File(dir, name.replace(".jpg", ".json")), json.getBytes(StandardCharsets.UTF_8));
    }

    private static void write(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /**
     * Reads the placed order back from the server to check what was actually sent.
     */
    private static ApiService api() {
        return RetrofitManager.getInstance().getApiService();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

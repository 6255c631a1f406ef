package com.fensaria.fensaria.ui.main.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.TestSupport;
import com.fensaria.fensaria.UserManager;
import com.fensaria.fensaria.network.ApiService;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.login.LoginActivity;
import com.fensaria.fensaria.ui.main.order.bean.Driver;
import com.fensaria.fensaria.ui.main.order.bean.Order;
import com.fensaria.fensaria.ui.main.order.bean.OrderDetail;
import com.fensaria.fensaria.ui.main.order.bean.ServiceItem;
import com.fensaria.fensaria.ui.main.order.charge.ChargeActivity;
import com.fensaria.fensaria.ui.main.order.detail.OrderDetailActivity;
import com.fensaria.fensaria.widget.loadingview.LoadingView;
import com.fensaria.fensaria.widget.tablayout.TabLayout;
import com.fensaria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;

import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {
    /**
     * 86400000 ms. The 24L makes the product a long from the start.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * Static, so the count runs on across tests in this class: %05d pads 100 to 00100, giving
     * 13900000100, 13900000101 and so on.
     */
    private static int sMobile = 100;
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.reset();
    }

    private static ApiService api() {
        return RetrofitManager.getInstance().getApiService();
    }

    /** Signs a fresh user in through the server and hands it to the app. */
    private void signIn() {
        String mobile = "139000" + String.format("%05d", sMobile++);
        TestSupport.signIn(mobile);
    }

    /** Submits an order of the car in its own two-day window, with the named service items, and returns its number. */
    private String submit(int productId, int window, String... items) {
        OrderDetail detail = new OrderDetail();
        detail.productId = productId;
        detail.orderInfo = new Order();
        // Window n starts 100 + 2n days ahead and ends a day later, e.g. window 0 is day 100 to
        // 101 and window 1 is day 102 to 103. Orders of the same car never share days.
        detail.orderInfo.getTime = System.currentTimeMillis() + (100 + window * 2) * DAY;
        detail.orderInfo.returnTime = detail.orderInfo.getTime + DAY;
        detail.orderInfo.getLocation = "北京西站";
        detail.orderInfo.returnLocation = "首都机场T3";
        detail.driver = new Driver();
        detail.driver.name = "测试";
        detail.driver.mobile = "13900000000";
        detail.serviceItems = new ArrayList<>();
        for (String item : items) {
            ServiceItem chosen = new ServiceItem();
            chosen.termContent = item;
            detail.serviceItems.add(chosen);
        }
        // The request runs on the io scheduler and blockingFirst waits for its first result.
        return api().submitOrder(detail).subscribeOn(Schedulers.io()).blockingFirst().data.orderInfo.orderNo;
    }

    private OrderFragment host() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OrderFragment fragment = new OrderFragment();
        // commitNow gives the fragment its view before host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static OrderStatusFragment page(OrderFragment fragment, int index) {
        return (OrderStatusFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + index);
    }

    private static RecyclerView list(OrderStatusFragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }

    private static int count(OrderFragment fragment, int index) {
        OrderStatusFragment page = page(fragment, index);
        // -1 means the page or its view doesn't exist yet, which keeps it apart from an empty
        // list's 0.
        return page == null || page.getView() == null ? -1 : list(page).getAdapter().getItemCount();
    }

    private static View row(OrderFragment fragment, int index, int position, int id) {
        RecyclerView list = list(page(fragment, index));
        // Rows exist only after measure and layout. findViewHolderForAdapterPosition returns null
        // for a position that hasn't been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static LoadingView loading(OrderFragment fragment, int index) {
        return page(fragment, index).getView().findViewById(R.id.fl_loading);
    }

    @Test
    public void inProgressPageShowsOrdersAndLoadsTheSecondPage() {
        signIn();
        String last = null;
        // 21 orders fill the first page of 20 and put one on page 2. last is the newest and is
        // shown at row 0.
        for (int i = 0; i < 21; i++) {
            last = submit(1001, i);
        }
        OrderFragment fragment = host();
        TabLayout tabs = fragment.getView().findViewById(R.id.tl_tabs);
        assertEquals("进行中", tabs.getTabAt(0).getText().toString());
        TestSupport.waitUntil(() -> count(fragment, 0) == 20);
        // The second tab has no orders, so its loading view shows. Waiting for that also waits
        // until the pager has created the page.
        TestSupport.waitUntil(() -> loading(fragment, 1).getVisibility() == View.VISIBLE);
        row(fragment, 0, 0, R.id.btn_detail).performClick();
        Intent detail = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(last, detail.getStringExtra("orderNo"));

        RecyclerView list = list(page(fragment, 0));
        TestSupport.failLoadMore(list);
        TestSupport.waitUntil(() -> {
            list.scrollBy(0, 10000);
            return count(fragment, 0) == 21;
        });
    }

    @Test
    public void cancellingWithAReasonMovesTheOrderToTheCancelledPage() {
        signIn();
        String orderNo = submit(1002, 0);
        OrderFragment fragment = host();
        TestSupport.waitUntil(() -> count(fragment, 0) == 1);

        row(fragment, 0, 0, R.id.btn_cancel_order).performClick();
        LinearLayout reasons = ShadowDialog.getLatestDialog().findViewById(R.id.ll_content);
        // The cancel dialog lists four reasons, and tapping one cancels the order straight away.
        assertEquals(4, reasons.getChildCount());
        reasons.getChildAt(1).performClick();
        TestSupport.waitUntil(() -> count(fragment, 0) == 0);
        // Once the list is empty, the loading view shows the empty state.
        assertEquals(View.VISIBLE, loading(fragment, 0).getVisibility());

        TabLayout tabs = fragment.getView().findViewById(R.id.tl_tabs);
        tabs.getTabAt(2).select();
        TestSupport.waitUntil(() -> count(fragment, 2) == 1);
        // The label has one space before the colon and two after it.
        assertEquals("订单号 :  " + orderNo, ((TextView) row(fragment, 2, 0, R.id.tv_order_id)).getText().toString());
        // A cancelled order has no cancel button.
        assertEquals(View.GONE, row(fragment, 2, 0, R.id.btn_cancel_order).getVisibility());
    }

    @Test
    public void allowCancelTwoOffersTheHotlineAndZeroOffersNothing() {
        signIn();
        String none = submit(1003, 0);
        submit(1013, 0);
        server.setAllowCancel(none, 0);
        OrderFragment fragment = host();
        TestSupport.waitUntil(() -> count(fragment, 0) == 2);

        // newest first: row 0 is the car 1013 order (allowCancel 2)
        row(fragment, 0, 0, R.id.btn_cancel_order).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the posted work from the dialog click so the dial intent is started.
        ShadowLooper.idleMainLooper();
        Intent dial = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-6688", dial.getData().toString());

        row(fragment, 0, 1, R.id.btn_cancel_order).performClick();
        assertEquals("暂时不可取消订单", ShadowToast.getTextOfLatestToast());
        // With allowCancel 0 only a toast appears. The latest dialog is still the earlier one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void detailFromAMessageShowsTheCurrentStepAndCancels() {
        signIn();
        String orderNo = submit(1004, 0, "车载导航");
        server.setOrderStatus(orderNo, 20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TextView status = activity.findViewById(R.id.tv_status);
        TestSupport.waitUntil(() -> status.getText().toString().contains("订单已确认，等待送车"));
        assertEquals("进行中", ((TextView) activity.findViewById(R.id.tv_order_type)).getText().toString());
        ViewGroup items = activity.findViewById(R.id.ll_car_ensure);
        assertEquals(3, items.getChildCount());
        assertEquals("¥15.5元", ((TextView) items.getChildAt(2).findViewById(R.id.tv_ensure_charge)).getText().toString());

        activity.findViewById(R.id.tv_more_status).performClick();
        RecyclerView steps = ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView);
        steps.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        steps.layout(0, 0, 480, 1200);
        // Four steps: the first two carry a time, the current one is green, and step 2 reads as
        // not started.
        assertEquals(4, steps.getAdapter().getItemCount());
        assertTrue(stepTime(steps, 0).matches("处理时间 :  \\d\\d月.*"));
        TextView current = steps.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_state);
        assertEquals("订单已确认，等待送车", current.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.common_green), current.getCurrentTextColor());
        assertTrue(stepTime(steps, 1).matches("处理时间 :  \\d\\d月.*"));
        assertEquals("处理时间 :  未开始处理", stepTime(steps, 2));

        activity.findViewById(R.id.tv_get_kepper_phone).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.tv_charge).performClick();
        Intent charge = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals(orderNo, ((OrderDetail) charge.getSerializableExtra("orderDetail")).orderInfo.orderNo);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_cancle).getVisibility());
        activity.findViewById(R.id.tv_cancle_order).performClick();
        LinearLayout reasons = ShadowDialog.getLatestDialog().findViewById(R.id.ll_content);
        reasons.getChildAt(0).performClick();
        TestSupport.waitUntil(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
        OrderDetail after = api().getOrderDetail(orderNo).subscribeOn(Schedulers.io()).blockingFirst().data;
        // After cancellation the server reports phase 3.
        assertEquals(3, after.orderInfo.phase);
    }

    private static String stepTime(RecyclerView steps, int position) {
        return ((TextView) steps.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_delwith_time))
                .getText().toString();
    }

    @Test
    public void aGuestIsSentToLogin() {
        OrderFragment fragment = host();
        TestSupport.waitUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // With no user, each page falls back to its loading view.
        TestSupport.waitUntil(() -> loading(fragment, 0).getVisibility() == View.VISIBLE);
        assertNull(UserManager.getInstance().getUser());
        // Each of the three lists answers 401; all are handled here, so none signs out the next test's user.
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 3);
    }

    @Test
    public void noNetworkShowsItsStateAndRetryLoads() {
        signIn();
        submit(1005, 0);
        // The network goes off before the fragment is created, so the first load fails.
        TestSupport.network(false);
        OrderFragment fragment = host();
        TestSupport.waitUntil(() -> page(fragment, 0) != null && page(fragment, 0).getView() != null);
        // Runs the posted failure handling so the no-network state is shown before the checks.
        ShadowLooper.idleMainLooper();
        LoadingView loading = loading(fragment, 0);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(text(loading).contains("网络"));

        TestSupport.network(true);
        // The first Button inside the loading view is taken as its retry.
        findButton(loading).performClick();
        TestSupport.waitUntil(() -> count(fragment, 0) == 1);
        assertEquals(View.GONE, loading.getVisibility());
    }

    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            // Child texts are joined with '|' so contains() can match any one child.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i))).append('|');
        }
        return sb.toString();
    }

    private static View findButton(View v) {
        if (v instanceof Button) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = findButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }
}

package com.fensaria.fensaria.ui.main;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.TestSupport;
import com.fensaria.fensaria.network.ApiService;
import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.statistics.EventManager;
import com.fensaria.fensaria.ui.main.home.HomeFragment;
import com.fensaria.fensaria.ui.main.my.msg.MsgActivity;
import com.fensaria.fensaria.ui.main.order.OrderFragment;
import com.fensaria.fensaria.ui.main.order.bean.Order;
import com.fensaria.fensaria.ui.main.order.bean.OrderDetail;
import com.fensaria.fensaria.ui.setting.SettingActivity;
import com.fensaria.fensaria.util.Coder;
import com.fensaria.fensaria.util.LocationManager;
import com.fensaria.fensaria.widget.tablayout.TabLayout;
import com.fensaria.stubserver.StubServer;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipFile;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.reset();
        // Stops location left running by earlier tests.
        LocationManager.getInstance().stop();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the screen can locate without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // The shared server keeps its version answer, so it is put back to 2, "1.0.1", not forced.
        // The reset removes the subscribe hook installed in sameVersionShowsNoUpdateDialog.
        server.setVersion(2, "1.0.1", false);
        RxJavaPlugins.reset();
    }

    /** Both pages with their tabs, the signed-in user's unread count, the two entries, and the located city. */
    @Test
    public void mainShowsTabsUnreadCountAndLocatedCity() {
        ApiService api = signIn("13900000404");
        OrderDetail order = new OrderDetail();
        order.productId = 1001;
        order.orderInfo = new Order();
        // One day is 86400000 ms; 302 days is 26,092,800,000 ms, beyond int range, so the long
        // literal matters.
        order.orderInfo.getTime = System.currentTimeMillis() + 302 * 86400000L;
        order.orderInfo.returnTime = order.orderInfo.getTime + 86400000L;
        assertEquals(200, api.submitOrder(order).blockingFirst().code);
        // Read after the order is submitted; the test later requires it to be above zero.
        int unread = api.getUnreadCount().blockingFirst().data.get("unreadCount");
        Location shanghai = new Location(android.location.LocationManager.GPS_PROVIDER);
        shanghai.setLatitude(31.2304);
        shanghai.setLongitude(121.4737);
        // Simulated before the activity is built, so the first fix it gets is this one.
        shadowOf(app.getSystemService(android.location.LocationManager.class)).simulateLocation(shanghai);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TabLayout tabs = activity.findViewById(R.id.tl_main_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("首页", tabs.getTabAt(0).getText());
        assertEquals("订单", tabs.getTabAt(1).getText());
        ViewPagerAdapter pages = (ViewPagerAdapter) ((ViewPager) activity.findViewById(R.id.vp_main)).getAdapter();
        assertTrue(pages.getItem(0) instanceof HomeFragment && pages.getItem(1) instanceof OrderFragment);

        TextView badge = activity.findViewById(R.id.tv_unread);
        TextView city = activity.findViewById(R.id.tv_location);
        TextView pickUp = activity.findViewById(R.id.tv_get_location);
        // Both the unread count and the pickup address arrive asynchronously.
        TestSupport.waitUntil(() -> badge.getVisibility() == View.VISIBLE && pickUp.getText().length() > 0);
        assertTrue(unread > 0);
        assertEquals(String.valueOf(unread), badge.getText().toString());
        assertEquals("上海市", city.getText().toString());

        activity.findViewById(R.id.rl_msg).performClick();
        assertEquals(MsgActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        LocationManager running = LocationManager.getInstance();
        EventManager shown = EventManager.getInstance();
        // Destroying the main screen replaces both singletons, and getInstance then returns new
        // objects.
        controller.destroy();
        assertNotSame(running, LocationManager.getInstance());
        assertNotSame(shown, EventManager.getInstance());
    }

    /** A newer forced version: no "later" button, and the download runs through FileDownloader into openApk. */
    @Test
    public void newerVersionDownloadsUpdateAndOpensInstaller() throws Exception {
        server.setVersion(3, "1.0.2", true);
        // Robolectric starts no services: bind the library's real download service as the system would.
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The service's real binder is registered so the app's bindService receives it.
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, service).create().get().onBind(service);
        shadowOf(app).setComponentNameAndServiceForBindService(service.getComponent(), binder);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The version answer arrives off the main thread; wait until its dialog shows.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A forced update hides the button that would dismiss it.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Intent[] install = new Intent[1];
        TestSupport.waitUntil(() -> {
            // Runs main-looper tasks due within the next 50 ms on each pass, so delayed download
            // callbacks fire.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // Drains every started activity and keeps the first VIEW intent; other starts are
            // skipped.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && install[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            }
            return install[0] != null;
        });
        // The saved file is named by the MD5 of the full download URL plus ".apk", so a different
        // server path changes the name.
        String name = Coder.md5(server.url() + "/apk/fensaria-1.0.2.apk") + ".apk";
        assertEquals("content://com.fensaria.fensaria.fileprovider/apk/" + name, install[0].getDataString());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer can read the content URI only with this grant.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The served file is a zip whose version.txt holds the version string.
        try (ZipFile apk = new ZipFile(new File(activity.getExternalFilesDir(null), name))) {
            assertEquals("1.0.2", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), "UTF-8"));
        }
        // After a forced update hands over to the installer, the main screen finishes.
        assertTrue(activity.isFinishing());
    }

    /** The same version offers nothing; signed out, no unread count is asked for. */
    @Test
    public void sameVersionShowsNoUpdateDialog() {
        // Becomes true once a VersionInfo has reached the screen.
        AtomicBoolean answered = new AtomicBoolean();
        // Tells when the version answer has reached the screen.
        RxJavaPlugins.setOnObservableSubscribe((observable, observer) -> !(observer instanceof CatchSubscriber) ? observer : new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(d);
            }

            @Override
            public void onNext(Object o) {
                observer.onNext(o);
                // The flag is set after the screen has handled the item. compareAndSet from false
                // only, so once true it stays true.
                answered.compareAndSet(false, o instanceof VersionInfo);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        });
        // Counted before the screen starts because the shared server keeps earlier hits.
        int asked = server.hits("/user/msg/unread/count");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(answered::get);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(asked, server.hits("/user/msg/unread/count"));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_unread).getVisibility());
    }

    private ApiService signIn(String mobile) {
        TestSupport.signIn(mobile);
        return RetrofitManager.getInstance().getApiService();
    }
}

package com.fensaria.fensaria.ui.welcome;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.TestSupport;
import com.fensaria.fensaria.statistics.EventManager;
import com.fensaria.fensaria.ui.main.MainActivity;
import com.fensaria.fensaria.ui.web.WebActivity;
import com.fensaria.fensaria.util.LocationManager;
import com.fensaria.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.reset();
        // Singletons of earlier tests: a located city and the show hits already sent.
        LocationManager.getInstance().stop();
        EventManager.getInstance().clear();
        app = RuntimeEnvironment.getApplication();
        // Grants everything WelcomeActivity asks for, so no permission request stops the flow.
        shadowOf(app).grantPermissions(new WelcomeActivity().permissions);
    }

    @After
    public void tearDown() {
        // The clock offset is set on the server, so it is put back to 0 for later tests.
        server.setClockOffset(0);
    }

    /** A clock less than two minutes off goes on: Beijing's ad shows, sends its hit, and 3 s later MainActivity opens. */
    @Test
    public void splashShowsAdThenOpensMain() {
        // 100 s off is under the two-minute limit, so startup goes on.
        server.setClockOffset(100 * 1000);
        String show = server.url() + "/stat?type=show&kind=ad&id=2";
        // Hits are compared with the count before the screen opens, not with an absolute number.
        int shown = server.hits(show);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ImageView ad = activity.findViewById(R.id.iv_ad);
        TestSupport.waitUntil(() -> server.hits(show) == shown + 1 && ad.getDrawable() != null);
        assertNull(ShadowDialog.getLatestDialog());

        // 2900 ms then another 100 ms pins the start of MainActivity to exactly 3 s, not earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Back during the delay leaves the app: MainActivity does not open afterwards. */
    @Test
    public void backDuringTheDelayOpensNothing() {
        ActivityController<WelcomeActivity> screen = Robolectric.buildActivity(WelcomeActivity.class).setup();
        ImageView ad = screen.get().findViewById(R.id.iv_ad);
        TestSupport.waitUntil(() -> ad.getDrawable() != null);
        screen.get().onBackPressed();
        // The activity is destroyed after back, and the delayed start must not fire when the clock
        // runs past 3 s.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    /** Tapping the ad sends its click hit and opens its page instead of MainActivity; back from there opens MainActivity. */
    @Test
    public void adTapOpensItsPageWhoseBackOpensMain() {
        String click = server.url() + "/stat?type=click&kind=ad&id=2";
        int clicked = server.hits(click);
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ImageView ad = activity.findViewById(R.id.iv_ad);
        TestSupport.waitUntil(() -> ad.getDrawable() != null);
        ad.performClick();
        TestSupport.waitUntil(() -> server.hits(click) == clicked + 1);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/page/2", page.getStringExtra("url"));
        // After the tap, the 3 s timer doesn't also open MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(activity).getNextStartedActivity());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        web.findViewById(R.id.iv_back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void phoneClockOffShowsClockDialog() {
        // -(120000 + 5000) = -125000 ms, which is 5 s beyond the two-minute limit.
        server.setClockOffset(-(2 * 60 * 1000 + 5000));
        int ads = server.hits("/startup");
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("当前手机时间与实际时间不一致,请前往设置进行校正!", message(ShadowDialog.getLatestDialog()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // While the clock dialog shows, no startup ad is requested and nothing opens.
        assertEquals(ads, server.hits("/startup"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsNetworkDialogAndSendsNothing() {
        // With a null active network, the app sees no network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        int times = server.hits("/sys/time");
        int ads = server.hits("/startup");
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前没有可以使用的网络，请设置网络！", message(dialog));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(times, server.hits("/sys/time"));
        assertEquals(ads, server.hits("/startup"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Only the settings screen starts; MainActivity doesn't follow.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    /** Notifications off: 稍后再说 goes on to the server time, 打开通知 opens the app's notification settings. */
    @Test
    public void notificationsOffAsksFirst() {
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        int times = server.hits("/sys/time");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("通知提醒尚未打开，请先打开通知提醒！", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The negative button continues to the server-time request, which adds exactly one hit.
        TestSupport.waitUntil(() -> server.hits("/sys/time") == times + 1);

        // A second screen is built because the first dialog was dismissed by its negative button.
        WelcomeActivity open = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the application, not the activity.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertTrue(open.isFinishing());
    }

    private static String message(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}

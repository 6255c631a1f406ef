package com.fensaria.fensaria.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fensaria.fensaria.TestSupport;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.statistics.EventManager;
import com.fensaria.fensaria.ui.main.home.HotCar;
import com.fensaria.fensaria.ui.welcome.WelcomeActivity;
import com.fensaria.stubserver.StubServer;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAndStatisticsTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Feeds one push body straight to the service and returns every notification posted so far in
     * this application.
     */
    private List<Notification> push(String displayType) {
        Intent intent = new Intent();
        // The outer JSON carries the display type, and the inner body carries the title and text
        // the notification must show.
        intent.putExtra("body", "{\"display_type\":\"" + displayType + "\",\"msg_id\":\"m1\",\"random_min\":7,"
                + "\"body\":{\"title\":\"订单提醒\",\"text\":\"您的车辆已备好\",\"after_open\":\"go_app\"}}");
        UmengNotificationService service = Robolectric.setupService(UmengNotificationService.class);
        service.onMessage(app, intent);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void notificationMessagePostsOneNotificationOpeningWelcome() {
        // Confirms that pushes are routed to this service, so calling onMessage directly matches
        // what a real push reaches.
        assertEquals(UmengNotificationService.class, PushAgent.getInstance(app).getPushIntentServiceClass());
        List<Notification> posted = push("notification");

        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("订单提醒", shadowOf(n).getContentTitle().toString());
        assertEquals("您的车辆已备好", shadowOf(n).getContentText().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void otherDisplayTypePostsNothing() {
        assertTrue(push("custom").isEmpty());
    }

    /** Driven as HomeFragment's banner does: show on each page selection, click on each tap. */
    @Test
    public void showHitOncePerLinkClickHitEveryTime() {
        // Forgets links shown by earlier tests, so this banner's first show is sent again.
        EventManager.getInstance().clear();
        Map<String, String> query = new HashMap<>();
        query.put("positionCode", "10011");
        query.put("cityNo", "010");
        HotCar banner = RetrofitManager.getInstance().getApiService().getFocusList(query).blockingFirst().data.get(0);
        // Counts are read first because the shared server keeps hits from earlier tests.
        int shows = server.hits(banner.pm);
        int clicks = server.hits(banner.cm);

        EventManager.getInstance().sendShowEvent(banner.pm);
        EventManager.getInstance().sendShowEvent(banner.pm);
        // Waits for the first show only. The second call must add nothing, which the final
        // assertion checks.
        TestSupport.waitUntil(() -> server.hits(banner.pm) > shows);
        EventManager.getInstance().sendClickEvent(banner.cm);
        // Each click must reach the server before the next, so every click adds exactly one hit.
        TestSupport.waitUntil(() -> server.hits(banner.cm) == clicks + 1);
        EventManager.getInstance().sendClickEvent(banner.cm);
        TestSupport.waitUntil(() -> server.hits(banner.cm) == clicks + 2);

        assertEquals(shows + 1, server.hits(banner.pm));
    }
}

package com.fensaria.fensaria;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.fensaria.fensaria.network.ApiService;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.login.User;
import com.fensaria.fensaria.util.ActivityStackManager;
import com.fensaria.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: one stand-in server per JVM, which the app reaches through the fensaria.server setting,
 * and a wait that runs the main looper while requests answer on their own threads.
 */
public final class TestSupport {
    private static StubServer sServer;

    private TestSupport() {
    }

    /**
     * Synchronized so only one server starts per JVM. The property is set right after start, so
     * anything reading fensaria.server gets this server's address; later calls reuse it.
     */
    public static synchronized StubServer server() {
        if (sServer == null) {
            sServer = StubServer.start(0);
            System.setProperty("fensaria.server", sServer.url());
        }
        return sServer;
    }

    /** Signs out and forgets the screens of earlier tests, whose singletons outlive them. */
    public static StubServer reset() {
        UserManager.getInstance().reset();
        try {
            // Clears the private singleton field so the next getInstance builds a fresh stack. A
            // renamed field fails here at run time, not at compile time.
            java.lang.reflect.Field stack = ActivityStackManager.class.getDeclaredField("mInstance");
            stack.setAccessible(true);
            stack.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return server();
    }

    /** Signs in through the server's SMS code and hands the user to UserManager. */
    public static User signIn(String mobile) {
        ApiService api = RetrofitManager.getInstance().getApiService();
        Map<String, Object> send = new HashMap<>();
        send.put("mobile", mobile);
        api.sendCode(send).blockingFirst();
        Map<String, String> login = new HashMap<>();
        login.put("mobile", mobile);
        // sendCode has blocked until answered, so the server already holds this mobile's code.
        login.put("code", server().lastCode(mobile));
        User user = api.login(login).blockingFirst().data;
        UserManager.getInstance().setUser(user);
        return user;
    }

    /**
     * The network seen at the last switch-off. It stays null until then, so network(true) without
     * an earlier false leaves the device offline.
     */
    private static NetworkInfo sNetwork;

    /** Turns the device's network off or back on, as the app sees it. */
    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Captured only when switching off, so calls must come in off/on pairs. A second off in a
        // row would store null.
        if (!on) sNetwork = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? sNetwork : null);
    }

    /** Turns the network off, scrolls the list to its end so its load-more fails, and turns the network on. */
    public static void failLoadMore(RecyclerView list) {
        network(false);
        // Scrolls 10000 px per pass until the list can go no further down, which sets off
        // load-more while offline.
        waitUntil(() -> {
            list.scrollBy(0, 10000);
            return !list.canScrollVertically(1);
        });
        // Runs pending main-thread work so the failure toast is posted before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请检查网络后重试", ShadowToast.getTextOfLatestToast());
        network(true);
        // Moves back up from the end so a later scroll down can reach the end again.
        list.scrollBy(0, -500);
    }

    public static void waitUntil(BooleanSupplier condition) {
        // Polls for up to 10 s. Each pass idles the main looper so posted callbacks run, and the
        // 20 ms sleeps let request threads answer.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Checks once more after the deadline, so a condition met during the last sleep still
        // passes; otherwise it fails with this message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}

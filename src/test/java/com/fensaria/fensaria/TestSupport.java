package com.fensaria.fensaria;

import android.os.Looper;

import com.fensaria.fensaria.network.ApiService;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.login.User;
import com.fensaria.fensaria.util.ActivityStackManager;
import com.fensaria.stubserver.StubServer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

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
        login.put("code", server().lastCode(mobile));
        User user = api.login(login).blockingFirst().data;
        UserManager.getInstance().setUser(user);
        return user;
    }

    public static void waitUntil(BooleanSupplier condition) {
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
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}

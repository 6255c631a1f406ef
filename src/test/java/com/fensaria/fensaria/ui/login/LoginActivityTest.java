package com.fensaria.fensaria.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.TestSupport;
import com.fensaria.fensaria.UserManager;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.setting.SettingActivity;
import com.fensaria.fensaria.util.HistoryKeywordManager;
import com.fensaria.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.reset();
        // Drops activities started by earlier tests so getNextStartedActivity sees only this
        // test's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Calls an endpoint that needs the signed-in token: 200 when the token is accepted, 401 when
     * it is refused.
     */
    private static int unreadCode() {
        HttpResult result = RetrofitManager.getInstance().getApiService().getUnreadCount().blockingFirst();
        return result.code;
    }

    @Test
    public void signInWithIssuedCodeStoresUserAndSignedInCallSucceeds() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView send = activity.findViewById(R.id.tv_send_code);
        type(activity, R.id.et_mobile, "13800000001");
        send.performClick();
        // The button disables at once on click, before the server has answered.
        assertFalse("send-code counts down", send.isEnabled());
        // The code request runs off the main thread; wait until the server has recorded a code.
        TestSupport.waitUntil(() -> server.lastCode("13800000001") != null);

        type(activity, R.id.et_code, server.lastCode("13800000001"));
        activity.findViewById(R.id.tv_login).performClick();
        TestSupport.waitUntil(activity::isFinishing);

        assertTrue(UserManager.getInstance().isLogin());
        assertEquals("13800000001", UserManager.getInstance().getUser().mobile);
        assertEquals(200, unreadCode());
    }

    @Test
    public void malformedNumberSendsNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView send = activity.findViewById(R.id.tv_send_code);
        // Ten digits where the numbers used elsewhere have eleven.
        type(activity, R.id.et_mobile, "1380000000");
        send.performClick();

        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
        assertNull(server.lastCode("1380000000"));
    }

    @Test
    public void wrongCodeKeepsUserSignedOut() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_mobile, "13800000002");
        activity.findViewById(R.id.tv_send_code).performClick();
        TestSupport.waitUntil(() -> server.lastCode("13800000002") != null);

        String code = server.lastCode("13800000002");
        // Picks a six-digit code that differs from the issued one, whatever that is.
        type(activity, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.tv_login).performClick();
        // Waits for the error toast rather than a fixed time, since the answer arrives on another
        // thread.
        TestSupport.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(activity.isFinishing());
    }

    /** Sign-out with an unknown token: the server answers 401, which opens LoginActivity once. */
    @Test
    public void unauthorizedAnswerOpensLoginOnce() {
        // A token the server never issued, so any signed-in call gets 401.
        User stale = new User();
        stale.userId = "10001";
        stale.token = "no-such-token";
        UserManager.getInstance().setUser(stale);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        confirmLogout(setting);
        // Handling the 401 signs the user out.
        TestSupport.waitUntil(() -> !UserManager.getInstance().isLogin());

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // Exactly one start: the login screen, and nothing after it.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The settings screen stays open beneath the login screen.
        assertFalse(setting.isFinishing());

        // Already on top: a second 401 opens nothing more.
        Robolectric.buildActivity(LoginActivity.class, started).setup();
        // Clears earlier toasts so the count below shows only the second answer.
        ShadowToast.reset();
        confirmLogout(setting);
        // The toast is the sign that the second 401 has been handled.
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Signed in through the server; the old token is refused once the screen has signed out. */
    @Test
    public void signOutEndsTokenAndClearsUserAndHistory() {
        // Same steps as TestSupport.signIn, written out here.
        RetrofitManager.getInstance().getApiService().sendCode(Collections.singletonMap("mobile", "13800000003")).blockingFirst();
        Map<String, String> body = new HashMap<>();
        body.put("mobile", "13800000003");
        body.put("code", server.lastCode("13800000003"));
        User user = RetrofitManager.getInstance().getApiService().login(body).blockingFirst().data;
        UserManager.getInstance().setUser(user);
        HistoryKeywordManager.getInstance().saveHistory("SUV");

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        confirmLogout(setting);
        // The screen finishes only after the logout answer, so the token has ended by then.
        TestSupport.waitUntil(setting::isFinishing);

        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(HistoryKeywordManager.getInstance().getHistory().isEmpty());
        // Restores the old user so the next call sends the old token.
        UserManager.getInstance().setUser(user);
        assertEquals("old token refused", 401, unreadCode());
    }

    /**
     * The confirmation is taken as the latest dialog shown, so no other dialog may open in
     * between.
     */
    private static void confirmLogout(SettingActivity setting) {
        setting.findViewById(R.id.tv_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}

package com.fensaria.fensaria.ui.main.my.userinfo;

import android.app.Activity;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.TestSupport;
import com.fensaria.fensaria.UserManager;
import com.fensaria.stubserver.StubServer;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.fensaria.fensaria.ui.main.my.msg.MsgActivityTest.newMobile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * Base64 image bytes, written to disk as avatar.png so the picker has a file to list.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.reset();
    }

    private UserInfoActivity open() {
        return Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    /** Types a nickname and leaves with the back arrow, which saves it first. */
    private UserInfoActivity saveNickname(String nickname) {
        UserInfoActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_nickname)).setText(nickname);
        activity.findViewById(R.id.iv_back).performClick();
        // Saving goes to the server before the screen closes, so waiting for isFinishing also
        // waits for the save.
        TestSupport.waitUntil(activity::isFinishing);
        return activity;
    }

    @Test
    public void nicknameChangeIsSavedOnServerAndShown() {
        String mobile = newMobile();
        TestSupport.signIn(mobile);
        // The number is masked: the first three digits, four stars, then everything from index 7,
        // e.g. 13912345678 shows as 139****5678.
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7),
                ((TextView) open().findViewById(R.id.tv_mobile)).getText().toString());

        saveNickname("小明");
        assertEquals("小明", UserManager.getInstance().getUser().nickname);
        // Signing in again reads the user back from the server, so this proves the nickname was
        // stored there and not only in UserManager.
        assertEquals("小明", TestSupport.signIn(mobile).nickname);
        assertEquals("小明", ((EditText) open().findViewById(R.id.et_nickname)).getText().toString());
    }

    @Test
    public void blankNicknameShowsTheServersMessage() {
        String before = TestSupport.signIn(newMobile()).nickname;
        // Spaces only: the server rejects the name, the toast shows the server's text, and the
        // local user keeps the old nickname.
        saveNickname("   ");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, UserManager.getInstance().getUser().nickname);
    }

    @Test
    public void avatarUploadEndsWithNewImageUrlOnUser() throws IOException {
        String mobile = newMobile();
        TestSupport.signIn(mobile);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "avatar.png"))) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        UserInfoActivity activity = open();
        activity.findViewById(R.id.rl_header).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The picker runs as its own activity with the intent the screen sent, and its result is
        // handed back by hand through receiveResult.
        Activity picker = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        clickText(picker.getWindow().getDecorView(), "avatar.png");
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        String prefix = server.url() + "/images/7/";
        // The upload is asynchronous, so this polls until the profile URL points under the
        // server's image path.
        TestSupport.waitUntil(() -> UserManager.getInstance().getUser().profile.startsWith(prefix));
        assertEquals(UserManager.getInstance().getUser().profile, TestSupport.signIn(mobile).profile);
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Returns performClick's result, so a matching view with no click listener doesn't
            // stop the search.
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}

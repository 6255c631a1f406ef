package com.fensaria.fensaria.ui.setting;

import android.content.Intent;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.TestSupport;
import com.fensaria.fensaria.ui.main.my.contact.ContactActivity;
import com.fensaria.fensaria.ui.main.my.userinfo.UserInfoActivity;
import com.fensaria.fensaria.ui.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        // No user is signed in; these rows open their screens regardless.
        TestSupport.reset();
    }

    @Test
    public void rowsOpenUserInfoContactsAndContactUsPage() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.rl_userinfo).performClick();
        assertEquals(UserInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rl_contact).performClick();
        assertEquals(ContactActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rl_contact_me).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Only the prefix is checked; the value after v= isn't compared.
        assertTrue(web.getStringExtra("url").startsWith("https://h5.app.example/m/our.html?v="));
    }
}

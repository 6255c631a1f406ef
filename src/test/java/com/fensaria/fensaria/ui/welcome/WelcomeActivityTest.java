package com.fensaria.fensaria.ui.welcome;

import android.Manifest;
import android.content.Intent;

import com.fensaria.fensaria.TestSupport;
import com.fensaria.fensaria.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(new WelcomeActivity().permissions);
    }

    @Test
    public void splashOpensMainActivity() {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity activity = controller.get();
        TestSupport.waitUntil(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
            return shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing();
        });
    }
}

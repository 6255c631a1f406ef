package com.fensaria.fensaria.ui.web;

import android.content.Intent;
import android.webkit.WebView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.TestSupport;
import com.fensaria.fensaria.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private String url;

    @Before
    public void setUp() {
        // A page on the stub server, reset for this test.
        url = TestSupport.reset().url() + "/page/about";
    }

    @Test
    public void loadsUrlAndGoesBackThroughHistoryThenToMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.wv_web));
        assertEquals(url, web.getLastLoadedUrl());

        // With history, back steps the WebView back once and the activity stays open.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Without history, back opens MainActivity and finishes.
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

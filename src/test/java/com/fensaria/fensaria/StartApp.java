package com.fensaria.fensaria;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensaria.fensaria.ui.main.MainActivity;
import com.fensaria.fensaria.ui.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric (not a test: its name doesn't end in Test): WelcomeActivity from the launcher
 * intent, the permissions it asks for granted, its timers run until MainActivity shows. Prints each activity
 * reached and saves each screen in target/screens/. Uses -Dfensaria.server when given, else an in-process server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        String server = System.getProperty("fensaria.server");
        System.out.println("[StartApp] server " + (server == null || server.isEmpty() ? TestSupport.server().url() : server));
        Application app = RuntimeEnvironment.getApplication();
        // The device stands in Beijing, by Tian'anmen.
        Location here = new Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        // Set before the activity starts, so its first location query already gets this fix.
        shadowOf(app.getSystemService(android.location.LocationManager.class)).simulateLocation(here);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the package's first launcher activity as the manifest declares it, and throws if
        // there is none.
        launcher.setClassName(app, app.getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        System.out.println("[StartApp] reached " + welcome.getClass().getName());
        // Only the last permission request made during setup is seen and granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("[StartApp] granting " + Arrays.toString(asked.requestedPermissions));
            // Granted in the shadow first, so permission checks agree with the result handed to
            // the activity.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        // The ad's picture (or a dialog that stops the way), without moving the clock.
        ImageView ad = welcome.findViewById(R.id.iv_ad);
        // idle() runs only tasks already due, so no splash timer fires early.
        waitFor(() -> ShadowDialog.getLatestDialog() != null || ad.getDrawable() != null, 15000, false);
        save(welcome, "1-welcome");
        if (stoppedByDialog()) return;

        Intent next = null;
        // At most 100 steps of 100ms, i.e. 10 seconds of looper time, for the splash to start its
        // next activity.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(welcome).getNextStartedActivity();
            // An intent with no component asks for a system screen, such as a settings action. It
            // is logged and skipped.
            if (next != null && next.getComponent() == null) {
                System.out.println("[StartApp] system screen asked for: " + next.getAction());
                next = null;
            }
        }
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            System.out.println("[StartApp] splash went on to " + next + ", not MainActivity");
            return;
        }
        // Robolectric records the start but does not run it, so MainActivity is built from the
        // captured intent.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("[StartApp] reached " + main.getClass().getName());
        View hotCars = main.findViewById(R.id.rl_hotcar);
        waitFor(() -> hotCars.getVisibility() == View.VISIBLE || ShadowDialog.getLatestDialog() != null, 15000, true);
        save(main, "2-main-home");
        if (stoppedByDialog()) return;
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(1);
        // Never true, so this only runs the looper with a moving clock for about one second of
        // real time.
        waitFor(() -> false, 1000, true);
        save(main, "3-main-order");
        // Logs every start still queued on the application, emptying the queue.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            System.out.println("[StartApp] MainActivity asked to start " + i);
        }
    }

    private static boolean stoppedByDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so only a showing dialog counts.
        if (dialog == null || !dialog.isShowing()) return false;
        TextView message = dialog.findViewById(android.R.id.message);
        System.out.println("[StartApp] stopped by a dialog: " + (message == null ? dialog : message.getText()));
        return true;
    }

    /** Runs the main looper (moving its clock if asked) while answers arrive on other threads. */
    private static void waitFor(BooleanSupplier condition, long ms, boolean moveClock) {
        // The deadline is real time, because the answers come from other threads.
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (moveClock) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            try {
                // The pause gives worker threads time to post their results to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void save(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        // Needs a laid-out decor view, since a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the run.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[StartApp] saved " + file.getPath());
    }
}

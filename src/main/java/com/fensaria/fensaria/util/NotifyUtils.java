package com.fensaria.fensaria.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.fensaria.fensaria.AppApplication;

public class NotifyUtils {

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(AppApplication.getInstance()).areNotificationsEnabled();
    }

    /**
     * Opens this app's notification settings (the app details page before Android O).
     */
    public static void gotoSet() {
        AppApplication app = AppApplication.getInstance();
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, app.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", app.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }
}

/*
 * Turns an incoming push message into a system notification. onMessage reads the JSON from the
 * intent's body extra, parses it into PushData with Gson, and builds a notification that opens
 * WelcomeActivity only when display_type is notification. On Android O and later it registers a
 * default channel before building, since notifications posted there need a channel id.
 */
package com.fensaria.fensaria.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.welcome.WelcomeActivity;
import com.umeng.message.UmengMessageService;

public class UmengNotificationService extends UmengMessageService {
    @Override
    public void onMessage(Context context, Intent intent) {
        String appNotificationMessage = intent.getStringExtra("body");
        Log.d("push_receive_message", appNotificationMessage);
        PushData mPushData = new Gson().fromJson(appNotificationMessage, PushData.class);
        // Any other display_type value, or a null one, posts nothing.
        if ("notification".equals(mPushData.display_type)) {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel chan1 = new NotificationChannel("default", "Primary Channel",
                        NotificationManager.IMPORTANCE_DEFAULT);
                chan1.setLightColor(Color.GREEN);
                chan1.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);
                // Creating a channel whose id already exists does not add a second one, so
                // repeating this for each message keeps a single channel.
                mNotificationManager.createNotificationChannel(chan1);
                mBuilder = new NotificationCompat.Builder(context, "default");
            } else {
                mBuilder = new NotificationCompat.Builder(context);
            }

            Intent notificationIntent = new Intent(context, WelcomeActivity.class);
            // If WelcomeActivity is already at the top, it receives this intent instead of a new
            // instance starting; activities above an existing instance are closed.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 0 with the same target makes every notification share one
            // PendingIntent.
            PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            mBuilder.setContentTitle(mPushData.body.title)
                    .setContentText(mPushData.body.text)
                    .setContentIntent(mPendingIntent)
                    .setTicker(mPushData.body.title + ":" + mPushData.body.text)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setAutoCancel(true);
            Notification mNotification = mBuilder.build();
            mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
            // The notification id comes from random_min, so two messages with the same value
            // replace each other; JSON without that key gives id 0.
            mNotificationManager.notify(mPushData.random_min, mNotification);
        }
    }
}

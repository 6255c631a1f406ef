package com.fensaria.fensaria;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fensaria.fensaria.util.ActivityStackManager;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Application entry: keeps the instance for code without a Context and feeds every activity into
 * ActivityStackManager.
 */
public class AppApplication extends Application {

    private static AppApplication mInstance;

    public static AppApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        FileDownloader.setup(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityStackManager.getInstance().add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStackManager.getInstance().remove(activity);
            }
        });
    }
}

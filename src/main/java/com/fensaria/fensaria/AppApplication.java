package com.fensaria.fensaria;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.fensaria.fensaria.push.UmengNotificationService;
import com.fensaria.fensaria.util.ActivityStackManager;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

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
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setPushIntentServiceClass(UmengNotificationService.class);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.d("push_register", deviceToken);
            }

            @Override
            public void onFailure(String code, String desc) {
                Log.d("push_register", code + " " + desc);
            }
        });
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

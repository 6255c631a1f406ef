// Stand-in for Umeng push's PushAgent (com.umeng.umsdk:push): keeps the app's message service; registering with
// the push cloud, which can't be reached here, always reports failure.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;
    private Class<? extends UmengMessageService> mServiceClass;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null)
            sInstance = new PushAgent();
        return sInstance;
    }

    public <U extends UmengMessageService> void setPushIntentServiceClass(Class<U> serviceClass) {
        mServiceClass = serviceClass;
    }

    public Class<? extends UmengMessageService> getPushIntentServiceClass() {
        return mServiceClass;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "push cloud not reachable");
    }
}

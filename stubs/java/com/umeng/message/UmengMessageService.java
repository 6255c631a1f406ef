// Stand-in for Umeng push's UmengMessageService (com.umeng.umsdk:push): the push cloud is not rebuilt here;
// a message handed to this service as an Intent reaches onMessage.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }

    public abstract void onMessage(Context context, Intent intent);
}

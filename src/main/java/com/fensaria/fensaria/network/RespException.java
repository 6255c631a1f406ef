package com.fensaria.fensaria.network;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fensaria.fensaria.AppApplication;
import com.fensaria.fensaria.UserManager;
import com.fensaria.fensaria.ui.login.LoginActivity;
import com.fensaria.fensaria.util.ActivityStackManager;
import com.fensaria.fensaria.util.ToastUtils;

/**
 * Handles business error codes from HttpResult; it is used by calling handleError rather than by
 * being thrown.
 */
public class RespException extends RuntimeException {

    public int respCode;
    public int code;
    public String message;


    /**
     * Codes 401 and 432 end the session: stored user data is cleared and the login screen opens
     * unless it is already on top, which avoids stacking duplicates.
     */
    public void handleError() {
        switch (respCode) {
            case 401://需要登录
            case 432:
                if (!TextUtils.isEmpty(message))
                    ToastUtils.showSingle(message);
                UserManager.getInstance().clear();
                if (!ActivityStackManager.getInstance().isTopActivity(LoginActivity.class)) {
                    Intent i = new Intent(AppApplication.getInstance(), LoginActivity.class);
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppApplication.getInstance().startActivity(i);
                }
                break;
            default:
                Log.d("handleError", String.valueOf(message));
                break;
        }
    }
}

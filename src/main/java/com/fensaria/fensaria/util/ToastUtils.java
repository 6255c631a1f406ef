package com.fensaria.fensaria.util;

import android.widget.Toast;

import com.fensaria.fensaria.AppApplication;

public class ToastUtils {

    /**
     * One toast for the whole app. It is made with the application context, and calls must come
     * from the main thread, as Toast requires.
     */
    private static Toast mToast;

    /**
     * Shows the message in one reused toast, so a new message replaces the one on screen.
     */
    public static void showSingle(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(AppApplication.getInstance(), message, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }
}

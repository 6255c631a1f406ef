package com.fensaria.fensaria.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fensaria.fensaria.AppApplication;

/**
 * String values in the app's one preferences file.
 */
public class SPUtils {

    private static final String FILE_NAME = "fensaria";

    /**
     * Always goes through the application context, so every caller gets the same file and no
     * activity is kept alive by it.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return getString(AppApplication.getInstance(), key, defValue);
    }

    /**
     * apply() writes to disk in the background; a getString right after it already sees the new
     * value.
     */
    public static void saveString(String key, String value) {
        getSp(AppApplication.getInstance()).edit().putString(key, value).apply();
    }

    public static void removeString(String key) {
        getSp(AppApplication.getInstance()).edit().remove(key).apply();
    }
}

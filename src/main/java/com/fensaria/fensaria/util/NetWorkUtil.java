package com.fensaria.fensaria.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fensaria.fensaria.AppApplication;

public class NetWorkUtil {

    public static boolean isNetWorkConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

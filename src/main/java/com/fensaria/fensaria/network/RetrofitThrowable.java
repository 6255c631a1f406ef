package com.fensaria.fensaria.network;

import android.text.TextUtils;

import com.fensaria.fensaria.widget.loadingview.LoadingState;

/**
 * Carries the loading view state with the error so the UI can pick what to show.
 */
public class RetrofitThrowable extends Throwable {

    public LoadingState mLoadingState;
    public String msg;

    public RetrofitThrowable() {}

    /**
     * Prefers the explicit msg and falls back to the Throwable message only when msg is null or
     * empty.
     */
    @Override
    public String getMessage() {
        return TextUtils.isEmpty(msg)?super.getMessage():msg;
    }

    public RetrofitThrowable(LoadingState loadingState, String msg) {
        mLoadingState = loadingState;
        this.msg = msg;
    }

    public LoadingState getmLoadingState() {
        return mLoadingState;
    }

    public void setmLoadingState(LoadingState mLoadingState) {
        this.mLoadingState = mLoadingState;
    }
}

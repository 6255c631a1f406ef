/*
 * Unchecked exception that carries a LoadingState and a message; getMessage returns that message
 * when non-empty, else the superclass message, which is null here.
 */
package com.fensaria.fensaria.widget.loadingview;

import android.text.TextUtils;

public class LoadingResult extends RuntimeException {

    public LoadingState mLoadingState;
    public String msg;


    public LoadingResult(LoadingState loadingState,String msg){
        this.mLoadingState = loadingState;
        this.msg = msg;
    }

    @Override
    public String getMessage() {
        if (!TextUtils.isEmpty(msg)){
            return msg;
        }
        return super.getMessage();
    }
}

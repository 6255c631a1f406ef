/*
 * Request hooks: progress show and dismiss, an onStart pre-check returning an error or null, and
 * result callbacks.
 */
package com.fensaria.fensaria.ui.base;

import com.fensaria.fensaria.network.RetrofitThrowable;

public interface Callback<T> {

    void show();

    void dismiss();

    RetrofitThrowable onStart();

    void onCompleted();

    void onNext(T t);

    void onError(RetrofitThrowable mThrowable);
}

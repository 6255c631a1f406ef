package com.fensaria.fensaria.ui.main;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;

import io.reactivex.Observable;

import java.util.Map;

public class MainModel implements MainContract.Model {

    @Override
    public void getUnreadCount(Callback<HttpResult<Map<String, Integer>>> mCallback) {
        Observable<HttpResult<Map<String, Integer>>> mObservable = RetrofitManager.getInstance().getApiService().getUnreadCount();
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<>(mCallback));
    }

    @Override
    public void checkVersion(Callback<VersionInfo> mCallback) {
        // The timestamp keeps the update JSON from being served from a cache.
        Observable<VersionInfo> mObservable = RetrofitManager.getInstance().getApiService().checkVersion(System.currentTimeMillis());
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<>(mCallback));
    }
}

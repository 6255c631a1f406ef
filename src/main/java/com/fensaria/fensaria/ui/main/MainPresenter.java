package com.fensaria.fensaria.ui.main;

import com.fensaria.fensaria.BuildConfig;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;

import java.util.Map;

/**
 * Passes on the unread count (data {"unreadCount": n}) and offers an update only when the
 * server's versionCode is above BuildConfig.VERSION_CODE; failures leave the screen as it is.
 */
public class MainPresenter extends MainContract.Presenter {

    public MainPresenter() {
        mModel = new MainModel();
    }

    @Override
    public void getUnreadCount() {
        mModel.getUnreadCount(new RetrofitCallback<HttpResult<Map<String, Integer>>>() {
            @Override
            public void onNext(HttpResult<Map<String, Integer>> mHttpResult) {
                if (mHttpResult.code == 200 && mHttpResult.data != null && mHttpResult.data.get("unreadCount") != null) {
                    mView.get().onUnreadCount(mHttpResult.data.get("unreadCount"));
                }
            }

            @Override
            public void onError(RetrofitThrowable e) {
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    @Override
    public void checkVersion() {
        mModel.checkVersion(new RetrofitCallback<VersionInfo>() {
            @Override
            public void onNext(VersionInfo mVersionInfo) {
                if (mVersionInfo.versionCode > BuildConfig.VERSION_CODE) {
                    mView.get().onNewVersion(mVersionInfo);
                }
            }

            @Override
            public void onError(RetrofitThrowable e) {
            }

            @Override
            public void onCompleted() {
            }
        });
    }
}

package com.fensaria.fensaria.ui.login;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class LoginModel implements LoginContract.Model {

    @Override
    public void sendCode(String mobile, Callback<HttpResult> mCallback) {
        Map<String, Object> mParams = new HashMap<>();
        mParams.put("mobile", mobile);
        Observable<HttpResult> mObservable = RetrofitManager.getInstance().getApiService().sendCode(mParams);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<>(mCallback));
    }

    @Override
    public void login(String mobile, String code, Callback<HttpResult<User>> mCallback) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("mobile", mobile);
        mParams.put("code", code);
        Observable<HttpResult<User>> mObservable = RetrofitManager.getInstance().getApiService().login(mParams);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<>(mCallback));
    }
}

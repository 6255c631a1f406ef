package com.fensaria.fensaria.ui.login;

import com.fensaria.fensaria.UserManager;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

public class LoginPresenter extends LoginContract.Presenter {

    public LoginPresenter() {
        this.mModel = new LoginModel();
    }

    @Override
    void sendCode(String mobile) {
        mModel.sendCode(mobile, new RetrofitCallback<HttpResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable e) {
                mView.get().onSendCode(new LoadingResult(LoadingState.STATE_ERROR, e.getMessage()));
            }

            @Override
            public void onNext(HttpResult mHttpResult) {
                if (mHttpResult.code == 200) {
                    mView.get().onSendCode(new LoadingResult(LoadingState.STATE_SUCCESS, "success"));
                } else {
                    mView.get().onSendCode(new LoadingResult(LoadingState.STATE_ERROR, mHttpResult.getMsg()));
                }
            }
        });
    }

    @Override
    void login(String mobile, String code) {
        mModel.login(mobile, code, new RetrofitCallback<HttpResult<User>>(mView.get().getActivity(), true) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable e) {
                mView.get().onLogin(new LoadingResult(LoadingState.STATE_ERROR, e.getMessage()));
            }

            @Override
            public void onNext(HttpResult<User> mHttpResult) {
                if (mHttpResult.code == 200 && mHttpResult.data != null) {
                    UserManager.getInstance().setUser(mHttpResult.data);
                    mView.get().onLogin(new LoadingResult(LoadingState.STATE_SUCCESS, "success"));
                } else {
                    mView.get().onLogin(new LoadingResult(LoadingState.STATE_ERROR, mHttpResult.getMsg()));
                }
            }
        });
    }
}

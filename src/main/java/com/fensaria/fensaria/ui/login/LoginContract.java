package com.fensaria.fensaria.ui.login;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;

/**
 * Sign-in by SMS code: send the code, then log in with mobile and code.
 */
public interface LoginContract {

    interface View extends BaseView {

        void onSendCode(LoadingResult mLoadingResult);

        /**
         * On success the user is already stored in UserManager.
         */
        void onLogin(LoadingResult mLoadingResult);
    }

    interface Model extends BaseModel {

        void sendCode(String mobile, Callback<HttpResult> mCallback);

        void login(String mobile, String code, Callback<HttpResult<User>> mCallback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        abstract void sendCode(String mobile);

        abstract void login(String mobile, String code);
    }
}

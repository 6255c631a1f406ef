/*
 * Sends the logout request through the shared RetrofitManager. The caller's callback is wrapped in
 * a CatchSubscriber, which receives the response or error.
 */
package com.fensaria.fensaria.ui.setting;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;

import io.reactivex.Observable;

public class SettingModel implements SettingContract.Model {
    @Override
    public void logout(Callback<HttpResult> mCallback) {
        // The Observable is only built here and is handed to load on the next line.
        Observable<HttpResult> logout = RetrofitManager.getInstance().getApiService().logout();
        RetrofitManager.getInstance().load(logout,new CatchSubscriber<HttpResult>(mCallback));
    }
}

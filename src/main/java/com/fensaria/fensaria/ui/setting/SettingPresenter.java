/*
 * Logs the user out through SettingModel. On a 200 response it clears the stored search history
 * and user data before telling the view. Any other code shows the server message as a toast and
 * leaves the user data in place.
 */
package com.fensaria.fensaria.ui.setting;

import android.util.Log;

import com.fensaria.fensaria.UserManager;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.util.HistoryKeywordManager;
import com.fensaria.fensaria.util.ToastUtils;

public class SettingPresenter extends SettingContract.Presenter {
    public SettingPresenter() {
        mModel = new SettingModel();
    }

    @Override
    public void logout() {
        mModel.logout(new RetrofitCallback<HttpResult>(mView.get().getActivity(),true) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable e) {
                // Transport errors are only logged, so the screen stays open and this callback
                // shows the user no message.
                Log.e("devuser",e.getMessage());
            }

            @Override
            public void onNext(HttpResult mHttpResult) {
                if (mHttpResult.code == 200){
                    HistoryKeywordManager.getInstance().clear();
                    UserManager.getInstance().clear();
                    mView.get().logoutSuccess();
                }else{
                    ToastUtils.showSingle(mHttpResult.getMsg());
                }
            }
        });
    }
}

/*
 * Forwards upload requests to IdCardModel and turns each server reply or network failure into an
 * onUploadFile call on the view, carrying a success or error state.
 */
package com.fensaria.fensaria.ui.main.home.idcard;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.main.ImagePath;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

/**
 * <pre>
 *     @desc：身份证Presenter
 * </pre>
 */
public class IdCardPresenter extends IdCardContract.Presenter {

    public IdCardPresenter() {
        // The model is fixed at construction, and uploadFile depends on it being set.
        this.mModel = new IdCardModel();
    }

    @Override
    void uploadFile(String file, String pathType) {
        mModel.uploadFile(file, pathType, new RetrofitCallback<HttpResult<ImagePath>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable e) {
                // A failure carries no image, so the view receives null together with the error
                // message.
                mView.get().onUploadFile(null, new LoadingResult(LoadingState.STATE_ERROR, e.getMessage()));
            }

            @Override
            public void onNext(HttpResult<ImagePath> mHttpResult) {
                // Only code 200 counts as success. Any other code is reported as an error that
                // still passes along whatever data came back, with the server's message.
                if (mHttpResult.code == 200) {
                    mView.get().onUploadFile(mHttpResult.data, new LoadingResult(LoadingState.STATE_SUCCESS, "success"));
                } else {
                    mView.get().onUploadFile(mHttpResult.data, new LoadingResult(LoadingState.STATE_ERROR, mHttpResult.getMsg()));
                }
            }
        });
    }
}

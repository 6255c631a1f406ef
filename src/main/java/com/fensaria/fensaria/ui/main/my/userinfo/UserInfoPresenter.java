/*
 * Turns model callbacks into view callbacks for the profile screen. For each request, a response
 * with code 200 becomes a success LoadingResult with the message success. Any other code becomes
 * an error carrying the server's message. A transport failure becomes an error with the
 * exception's message and null data. The view is fetched through mView.get() when each callback
 * runs.
 */
package com.fensaria.fensaria.ui.main.my.userinfo;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.main.ImagePath;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

/**
 * <p>ClassName:UserInfoPresenter</p>
 * <p>Description:个人信息界面逻辑层</p>
 */

public class UserInfoPresenter extends UserInfoContract.Presenter {

    public UserInfoPresenter() {
        // Each presenter creates its own model here.
        this.mModel = new UserInfoModel();
    }

    @Override
    void uploadFile(String file, String pathType) {
        // The upload and nickname calls pass the activity and true to RetrofitCallback, while
        // updateProfile uses the no-argument constructor.
        mModel.uploadFile(file, pathType, new RetrofitCallback<HttpResult<ImagePath>>(mView.get().getActivity(), true) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable e) {
                // The data is null here; the view reads the ImagePath only on success.
                mView.get().onUploadFile(null, new LoadingResult(LoadingState.STATE_ERROR, e.getMessage()));
            }

            @Override
            public void onNext(HttpResult<ImagePath> mHttpResult) {
                if (mHttpResult.code == 200) {
                    mView.get().onUploadFile(mHttpResult.data, new LoadingResult(LoadingState.STATE_SUCCESS, "success"));
                } else {
                    mView.get().onUploadFile(mHttpResult.data, new LoadingResult(LoadingState.STATE_ERROR, mHttpResult.getMsg()));
                }
            }
        });
    }

    @Override
    void updateProfile(final ImagePath mImagePath) {
        // Sends imagePath to the server but hands the whole ImagePath back, so the view can
        // display imageUrl.
        mModel.updateProfile(mImagePath.imagePath, new RetrofitCallback<HttpResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable e) {
                mView.get().onUpdateProfile(null, new LoadingResult(LoadingState.STATE_ERROR, e.getMessage()));
            }

            @Override
            public void onNext(HttpResult mHttpResult) {
                if (mHttpResult.code == 200) {
                    mView.get().onUpdateProfile(mImagePath, new LoadingResult(LoadingState.STATE_SUCCESS, "success"));
                } else {
                    mView.get().onUpdateProfile(mImagePath, new LoadingResult(LoadingState.STATE_ERROR, mHttpResult.getMsg()));
                }
            }
        });
    }

    @Override
    void updateInfo(String nickname, final boolean isClosed) {
        // isClosed is captured and passed back unchanged on every outcome, so the view can still
        // close after an error.
        mModel.updateInfo(nickname, new RetrofitCallback<HttpResult>(mView.get().getActivity(), true) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable e) {
                mView.get().onUpdateInfo(isClosed, new LoadingResult(LoadingState.STATE_ERROR, e.getMessage()));
            }

            @Override
            public void onNext(HttpResult mHttpResult) {
                if (mHttpResult.code == 200) {
                    mView.get().onUpdateInfo(isClosed, new LoadingResult(LoadingState.STATE_SUCCESS, "success"));
                } else {
                    mView.get().onUpdateInfo(isClosed, new LoadingResult(LoadingState.STATE_ERROR, mHttpResult.getMsg
                            ()));
                }
            }
        });
    }
}

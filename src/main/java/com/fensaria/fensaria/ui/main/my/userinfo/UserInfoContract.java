/*
 * Ties the profile screen's view, model and presenter together for the MVP base classes. The view
 * calls the presenter, the presenter runs each request through the model with a callback, and each
 * result returns to the view as a LoadingResult. That result comes paired with the returned data
 * or with the close flag.
 */
package com.fensaria.fensaria.ui.main.my.userinfo;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.ImagePath;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;

/**
 * <p>ClassName:UserInfoContract</p>
 * <p>Description:个人信息页面契约类</p>
 */

public interface UserInfoContract {

    /**
     * Each callback's LoadingResult state tells success from error; on a transport error the
     * ImagePath is null.
     */
    interface View extends BaseView {

        void onUploadFile(ImagePath mImagePath, LoadingResult mLoadingResult);

        void onUpdateProfile(ImagePath mImagePath, LoadingResult mLoadingResult);

        void onUpdateInfo(boolean isClosed, LoadingResult mLoadingResult);

    }

    /**
     * Network layer, where each call reports through the given callback instead of returning a
     * value.
     */
    interface Model extends BaseModel {

        void uploadFile(String file, String pathType, Callback<HttpResult<ImagePath>> mCallback);

        void updateProfile(String img, Callback<HttpResult> mCallback);

        void updateInfo(String nickname, Callback<HttpResult> mCallback);

    }

    abstract class Presenter extends BasePresenter<View, Model> {

        abstract void uploadFile(String file, String pathType);

        abstract void updateProfile(ImagePath mImagePath);

        abstract void updateInfo(String nickname, boolean isClosed);

    }
}

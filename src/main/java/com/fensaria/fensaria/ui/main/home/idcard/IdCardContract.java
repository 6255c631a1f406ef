/*
 * Links the ID card screen to its presenter and model for one action, uploading a picked image.
 * The view asks the presenter, the presenter calls the model with a callback, and the outcome
 * returns to the view through onUploadFile.
 */
package com.fensaria.fensaria.ui.main.home.idcard;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.ImagePath;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;

/**
 * <pre>
 *     @desc：身份证契约类
 * </pre>
 */
public interface IdCardContract {

    abstract class Presenter extends BasePresenter<View, Model> {

        abstract void uploadFile(String file, String pathType);
    }

    interface Model extends BaseModel {
        /**
         * pathType travels as its own form part next to the file.
         */
        void uploadFile(String file, String pathType, Callback<HttpResult<ImagePath>> mCallback);
    }

    interface View extends BaseView {
        /**
         * On an error the image may be null, so the LoadingResult state tells which case applies.
         */
        void onUploadFile(ImagePath mImagePath, LoadingResult mLoadingResult);

    }
}

/*
 * Declares the view, model and presenter roles for uploading the licence image: the presenter's
 * uploadFile calls Model.uploadFile with a callback, and the outcome reaches View.onUploadFile as
 * an ImagePath plus a LoadingResult.
 */
package com.fensaria.fensaria.ui.main.home.licence;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.ImagePath;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;

public interface LicenceContract {

    interface View extends BaseView {
        void onUploadFile(ImagePath mImagePath, LoadingResult mLoadingResult);
    }
    interface Model extends BaseModel {
        void uploadFile(String filePath, String pathType, Callback<HttpResult<ImagePath>> callback);

    }

    abstract class Presenter extends BasePresenter<View, Model>{
        abstract void uploadFile(String filePath, String pathType);
    }
}

/*
 * Creates its LicenceModel in the constructor and turns the model's callback into one
 * View.onUploadFile call for each result. A transport error becomes an error with a null image,
 * and an HTTP result becomes a success or an error by its code.
 */
package com.fensaria.fensaria.ui.main.home.licence;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.ui.main.ImagePath;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

public class LicencePresenter extends LicenceContract.Presenter {

    public LicencePresenter(){
        mModel = new LicenceModel();
    }

    @Override
    void uploadFile(String filePath, String pathType) {
        mModel.uploadFile(filePath, pathType, new RetrofitCallback<HttpResult<ImagePath>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable e) {
                mView.get().onUploadFile(null,new LoadingResult(LoadingState.STATE_ERROR,e.getMessage()));
            }

            @Override
            public void onNext(HttpResult<ImagePath> mHttpResult) {
                // Only code 200 counts as success; on any other code the data is still passed
                // along with the server message, and the view clears the image on error.
                if(mHttpResult.code == 200){
                    mView.get().onUploadFile(mHttpResult.data,new LoadingResult(LoadingState.STATE_SUCCESS,"success"));
                }else{
                    mView.get().onUploadFile(mHttpResult.data,new LoadingResult(LoadingState.STATE_ERROR,mHttpResult.getMsg()));
                }

            }

        });
    }

}

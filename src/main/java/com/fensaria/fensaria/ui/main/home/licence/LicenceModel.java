/*
 * Sends a licence image to the API as a multipart upload. The file goes in a part named "file"
 * under its own file name, and the path type goes as a second text body. The resulting observable
 * is run by RetrofitManager with a CatchSubscriber that passes results to the caller's callback.
 */
package com.fensaria.fensaria.ui.main.home.licence;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.ImagePath;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LicenceModel implements LicenceContract.Model {

    @Override
    public void uploadFile(String filePath, String pathType, Callback<HttpResult<ImagePath>> mCallback) {
        File mFile = new File(filePath);
        RequestBody mRequestBody =  RequestBody.create(MediaType.parse("multipart/form-data"), mFile);
        MultipartBody.Part mFilePart = MultipartBody.Part.createFormData("file",mFile.getName(),mRequestBody);
        // The path type is sent as a plain body part next to the file part, so the API receives
        // both in one request.
        RequestBody mPathTypeBody =  RequestBody.create(MediaType.parse("multipart/form-data"), pathType);
        Observable<HttpResult<ImagePath>> mObservable = RetrofitManager.getInstance().getApiService().uploadFile(mFilePart,mPathTypeBody);
        RetrofitManager.getInstance().load(mObservable,new CatchSubscriber<>(mCallback));
    }

}

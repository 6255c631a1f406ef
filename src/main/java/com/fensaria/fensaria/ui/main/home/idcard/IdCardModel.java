/*
 * Builds a multipart request from a local file path and a type string and sends it through the
 * shared Retrofit service. The response goes back to the given callback.
 */
package com.fensaria.fensaria.ui.main.home.idcard;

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

public class IdCardModel implements IdCardContract.Model {
    @Override
    public void uploadFile(String file, String pathType, Callback<HttpResult<ImagePath>> mCallback) {

        File mFile = new File(file);
        RequestBody mRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), mFile);
        // The file part uses the form field "file" and the file's own name on disk as its
        // filename.
        MultipartBody.Part mFilePart =
                MultipartBody.Part.createFormData("file", mFile.getName(), mRequestBody);

        // pathType is wrapped in its own request body so it can be sent as a second part beside
        // the file.
        RequestBody mPathTypeBody = RequestBody.create(MediaType.parse("multipart/form-data"), pathType);

        Observable<HttpResult<ImagePath>> mObservable =
                RetrofitManager.getInstance().getApiService().uploadFile(mFilePart, mPathTypeBody);
        // RetrofitManager.load receives the observable together with the callback wrapped in a
        // CatchSubscriber. The request's outcome reaches the presenter only through that callback.
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<HttpResult<ImagePath>>(mCallback));
    }
}

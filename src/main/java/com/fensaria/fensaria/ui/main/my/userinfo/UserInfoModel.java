/*
 * Sends the three profile requests through the shared RetrofitManager API service, each loaded
 * with a CatchSubscriber wrapped around the caller's callback. uploadFile builds a multipart
 * request from a local file path. updateProfile and updateInfo each send a single-entry map of
 * values.
 */
package com.fensaria.fensaria.ui.main.my.userinfo;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.ImagePath;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * <p>ClassName:UserInfoModel</p>
 * <p>Description:个人信息界面数据层</p>
 */

public class UserInfoModel implements UserInfoContract.Model {

    @Override
    public void uploadFile(String file, String pathType, Callback<HttpResult<ImagePath>> mCallback) {
        // The path is expected to name a local file, and its name becomes the part's file name.
        File mFile = new File(file);
        RequestBody mRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), mFile);
        // The form field is named file, and the path type travels as a second text part with the
        // same media type.
        MultipartBody.Part mFilePart = MultipartBody.Part.createFormData("file", mFile.getName(), mRequestBody);
        RequestBody mPathTypeBody = RequestBody.create(MediaType.parse("multipart/form-data"), pathType);
        Observable<HttpResult<ImagePath>> mObservable = RetrofitManager.getInstance().getApiService().uploadFile
                (mFilePart, mPathTypeBody);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<>(mCallback));
    }

    @Override
    public void updateProfile(String img, Callback<HttpResult> mCallback) {
        Map<String, String> mParams = new HashMap<>();
        // Only the img key is sent, holding the server path returned by an earlier upload.
        mParams.put("img", img);
        Observable<HttpResult> mObservable = RetrofitManager.getInstance().getApiService().updateProfile(mParams);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<>(mCallback));
    }

    @Override
    public void updateInfo(String nickname, Callback<HttpResult> mCallback) {
        Map<String, String> mParams = new HashMap<>();
        // Only the nickname key is sent; the checks for an empty or unchanged name are made in the
        // activity.
        mParams.put("nickname", nickname);
        Observable<HttpResult> mObservable = RetrofitManager.getInstance().getApiService().updateInfo(mParams);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<>(mCallback));
    }
}

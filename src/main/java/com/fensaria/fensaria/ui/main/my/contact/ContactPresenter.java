package com.fensaria.fensaria.ui.main.my.contact;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

import java.util.List;

public class ContactPresenter extends ContactContract.Presenter {

    public ContactPresenter() {
        mModel = new ContactModel();
    }

    @Override
    public void getContacts() {
        mModel.getContacts(new RetrofitCallback<HttpResult<List<Contact>>>(mView.get().getActivity(), true) {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(RetrofitThrowable e) {
                mView.get().onContacts(null, new LoadingResult(LoadingState.STATE_ERROR, e.getMessage()));
            }

            @Override
            public void onNext(HttpResult<List<Contact>> mHttpResult) {
                if (mHttpResult.code == 200) {
                    mView.get().onContacts(mHttpResult.data, new LoadingResult(LoadingState.STATE_SUCCESS, "success"));
                } else {
                    mView.get().onContacts(null, new LoadingResult(LoadingState.STATE_ERROR, mHttpResult.getMsg()));
                }
            }
        });
    }

    @Override
    public void saveContacts(List<Contact> mContacts) {
        mModel.saveContacts(mContacts, new RetrofitCallback<HttpResult>(mView.get().getActivity(), true) {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(RetrofitThrowable e) {
                mView.get().onSaveContacts(new LoadingResult(LoadingState.STATE_ERROR, e.getMessage()));
            }

            @Override
            public void onNext(HttpResult mHttpResult) {
                if (mHttpResult.code == 200) {
                    mView.get().onSaveContacts(new LoadingResult(LoadingState.STATE_SUCCESS, "success"));
                } else {
                    mView.get().onSaveContacts(new LoadingResult(LoadingState.STATE_ERROR, mHttpResult.getMsg()));
                }
            }
        });
    }

    @Override
    public void uploadContacts(List<Contact> mContacts) {
        // The upload runs without a dialog; either outcome goes on to loading the list.
        mModel.uploadContacts(mContacts, new RetrofitCallback<HttpResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(RetrofitThrowable e) {
                mView.get().onUploadContacts();
            }

            @Override
            public void onNext(HttpResult mHttpResult) {
                mView.get().onUploadContacts();
            }
        });
    }
}

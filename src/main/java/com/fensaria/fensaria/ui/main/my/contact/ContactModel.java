package com.fensaria.fensaria.ui.main.my.contact;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;

import java.util.List;

import io.reactivex.Observable;

public class ContactModel implements ContactContract.Model {

    @Override
    public void getContacts(Callback<HttpResult<List<Contact>>> mCallback) {
        Observable<HttpResult<List<Contact>>> mObservable = RetrofitManager.getInstance().getApiService().getContacts();
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<>(mCallback));
    }

    @Override
    public void saveContacts(List<Contact> mContacts, Callback<HttpResult> mCallback) {
        Observable<HttpResult> mObservable = RetrofitManager.getInstance().getApiService().saveContacts(mContacts);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<>(mCallback));
    }

    @Override
    public void uploadContacts(List<Contact> mContacts, Callback<HttpResult> mCallback) {
        Observable<HttpResult> mObservable = RetrofitManager.getInstance().getApiService().uploadContacts(mContacts);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<>(mCallback));
    }
}

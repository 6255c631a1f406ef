package com.fensaria.fensaria.ui.main.my.contact;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;

import java.util.List;

/**
 * Contract for the contacts screen: the user's contacts held by the server, saved as a whole list,
 * and the phone's own contacts sent up once the screen opens.
 */
public interface ContactContract {

    interface View extends BaseView {
        /**
         * mContacts is null on error.
         */
        void onContacts(List<Contact> mContacts, LoadingResult mLoadingResult);

        void onSaveContacts(LoadingResult mLoadingResult);

        /**
         * Called whether or not the upload succeeded.
         */
        void onUploadContacts();
    }

    interface Model extends BaseModel {
        void getContacts(Callback<HttpResult<List<Contact>>> mCallback);

        void saveContacts(List<Contact> mContacts, Callback<HttpResult> mCallback);

        void uploadContacts(List<Contact> mContacts, Callback<HttpResult> mCallback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getContacts();

        public abstract void saveContacts(List<Contact> mContacts);

        public abstract void uploadContacts(List<Contact> mContacts);
    }
}

package com.fensaria.fensaria.ui.main;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;

import java.util.Map;

/**
 * Contract for the main screen: the unread message count of the signed-in user and the newest
 * app version.
 */
public interface MainContract {

    interface View extends BaseView {

        void onUnreadCount(int count);

        /**
         * Called only when the server's version is newer than this build.
         */
        void onNewVersion(VersionInfo mVersionInfo);
    }

    interface Model extends BaseModel {

        void getUnreadCount(Callback<HttpResult<Map<String, Integer>>> mCallback);

        void checkVersion(Callback<VersionInfo> mCallback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        public abstract void getUnreadCount();

        public abstract void checkVersion();
    }
}

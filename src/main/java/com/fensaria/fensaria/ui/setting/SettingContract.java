/*
 * Declares the view, model and presenter roles for the settings screen, whose only server action
 * is logout. BasePresenter's generics tie the presenter to exactly this View and Model.
 */
package com.fensaria.fensaria.ui.setting;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;

public interface SettingContract {
    interface View extends BaseView{

        void logoutSuccess();
    }

    interface Model extends BaseModel{

        void logout(Callback<HttpResult> mCallback);
    }

    abstract class Presenter extends BasePresenter<View,Model>{

        public abstract void logout();
    }
}

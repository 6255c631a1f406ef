/*
 * MVP contract for statistics reporting: the Model sends one request per link, the Presenter
 * exposes a one-argument send, and the View needs no methods beyond BaseView.
 */
package com.fensaria.fensaria.statistics;

import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;

import okhttp3.ResponseBody;

public interface EventContact {
    interface View extends BaseView {

    }

    interface Model extends BaseModel {
        void sendStatistics(String link, Callback<ResponseBody> mCallback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void sendStatistics(String url);
    }
}

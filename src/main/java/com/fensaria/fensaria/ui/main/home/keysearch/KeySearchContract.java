/*
 * Ties the keyword search screen, presenter and model together: the presenter's getHotWord takes a
 * city code, the model fetches the hot word list through a callback, and the view receives the
 * list with a LoadingResult.
 */
package com.fensaria.fensaria.ui.main.home.keysearch;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;

import java.util.List;

public interface  KeySearchContract {
    interface View extends BaseView {
        void onHotWord(List<String> mKeys, LoadingResult mLoadingResult);
    }

    abstract class Presenter extends BasePresenter<View, Model> {

        abstract void getHotWord(String cityCode);
    }

    interface Model extends BaseModel {

        void getHotWord(String cityCode, Callback<HttpResult<List<String>>> mCallback);
    }
}

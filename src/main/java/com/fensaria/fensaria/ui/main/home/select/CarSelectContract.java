/*
 * Connects the car list screen: the view asks the presenter for a page, the presenter asks the
 * model, and the model answers through a Callback with the raw HttpResult. The presenter then
 * replies to the view through onRefresh or onLoadMore, passing the data and a LoadingResult state.
 */
package com.fensaria.fensaria.ui.main.home.select;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;

public interface CarSelectContract {

    abstract class Presenter extends BasePresenter<View, Model> {

        abstract void getCarSelectList(SearchBean mSearchBean);
    }

    interface Model extends BaseModel {

        void getCarSelectList(SearchBean mSearchBean, Callback<HttpResult<CarData>> mCallback);
    }

    interface View extends BaseView {

        void onRefresh(CarData mData, LoadingResult mException);

        void onLoadMore(CarData mData, LoadingResult mException);
    }

}

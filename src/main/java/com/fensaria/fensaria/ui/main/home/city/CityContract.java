/*
 * Ties the city screen together: the Model fetches CityData through a callback, the Presenter
 * turns it into a flat list and index labels, and the View shows both.
 */
package com.fensaria.fensaria.ui.main.home.city;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;

import java.util.List;

/**
 * 获取城市列表
 */
public interface CityContract {

    interface View extends BaseView {

        void onCities(List<City> mData, LoadingResult mLoadingResult);

        void setNavigator(List<String> mList);

    }

    interface Model extends BaseModel {

        void getCities(Callback<HttpResult<CityData>> mCallback);

    }

    abstract class Presenter extends BasePresenter<View, Model> {

        /**
         * isShow is passed into the request callback; retry uses true, the first load false.
         */
        public abstract void getCities(boolean isShow);

    }
}

/*
 * Defines the welcome screen's three-part contract: the view asks the presenter, the presenter
 * calls the model with a Callback, and the results come back through View.onTime and
 * View.onStartUp. Presenter extends BasePresenter typed with this View and Model, which gives
 * WelcomePresenter typed mModel and mView.
 */
package com.fensaria.fensaria.ui.welcome;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.home.HotCar;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;

import java.util.List;
import java.util.Map;

public interface WelcomeContract {
    public interface View extends BaseView {

        /**
         * Receives server time in milliseconds, compared against System.currentTimeMillis; 0 means
         * the time could not be fetched.
         */
        void onTime(Long time);

        void onStartUp(List<HotCar> mHotCars, LoadingResult mLoadingResult);
    }

    public interface Model extends BaseModel {


        void getSystemTime(Callback<HttpResult<Map<String, Long>>> mCallback);

        void startUp(String positionCode, String cityNo, Callback<HttpResult<List<HotCar>>>
                mCallback);
    }

    abstract static class Presenter extends BasePresenter<View, Model> {
        public abstract void getSystemTime();

        public abstract void startUp(String positionCode, String cityNo);
    }

}

/*
 * Declares the home screen's contract: the presenter's two requests take the same position code
 * and city number as the model's, whose callbacks carry lists of HotCar.
 */
package com.fensaria.fensaria.ui.main.home;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;

import java.util.List;

public interface HomeContract {

    /**
     * Each method pairs its list with a LoadingResult, so one call reports data and loading state
     * together.
     */
    interface View extends BaseView {
        void onHotCars(List<HotCar> hotCars, LoadingResult loadingResult);

        void onFocusList(List<HotCar> focusList, LoadingResult loadingResult);
    }

    interface Model extends BaseModel {
        /**
         * The position code and city number are passed as strings; the result arrives
         * asynchronously through the callback.
         */
        void getHotCars(String positionCode, String cityNo, Callback<HttpResult<List<HotCar>>> callback);

        /**
         * Same parameters and callback type as getHotCars.
         */
        void getFocusList(String positionCode, String cityNo, Callback<HttpResult<List<HotCar>>> callback);
    }

    /**
     * Binds this contract's View and Model as BasePresenter's type parameters; its methods mirror
     * the model's but take no callback.
     */
    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void getHotCars(String positionCode, String cityNo);

        public abstract void getFocusList(String positionCode, String cityNo);
    }
}

/*
 * Declares the roles of the recommendation screen. The presenter's getCarRecommendList passes a
 * SearchBean to the model with a callback, and the outcome returns to the view as CarData plus a
 * LoadingResult in onCarRecommendList.
 */
package com.fensaria.fensaria.ui.main.home.recommend;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;
import com.fensaria.fensaria.ui.main.home.select.CarData;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;

public interface CarRecommendContract {
    interface View extends BaseView{
        //获取车辆推荐列表
        void onCarRecommendList(CarData mData,LoadingResult mException);
    }

    interface Model extends BaseModel{
        //获取车辆推荐列表数据
        void getCarRecommendList(SearchBean mSearchBean,final Callback<HttpResult<CarData>> mCallback);
    }

    abstract class Presenter extends BasePresenter<View,Model>{
        //获取车辆推荐列表数据
        abstract void getCarRecommendList(SearchBean mSearchBean);
    }
}

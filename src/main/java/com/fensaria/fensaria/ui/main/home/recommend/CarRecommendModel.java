/*
 * Requests the recommendation list for a SearchBean through the shared Retrofit API service.
 * RetrofitManager.load subscribes a CatchSubscriber that forwards the HttpResult, or the failure,
 * to the presenter's callback, so nothing is returned here.
 */
package com.fensaria.fensaria.ui.main.home.recommend;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;
import com.fensaria.fensaria.ui.main.home.select.CarData;

import io.reactivex.Observable;

public class CarRecommendModel implements CarRecommendContract.Model{

    @Override
    public void getCarRecommendList(SearchBean mSearchBean, final Callback<HttpResult<CarData>> mCallback) {
        Observable<HttpResult<CarData>> mObservable = RetrofitManager.getInstance().getApiService().getCarRecommendList(mSearchBean);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<HttpResult<CarData>>(mCallback));

    }
}

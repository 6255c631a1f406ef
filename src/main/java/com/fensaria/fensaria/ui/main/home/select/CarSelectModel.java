/*
 * Fetches one page of cars by sending the SearchBean to the API service from RetrofitManager.
 * RetrofitManager.load runs the observable, and a CatchSubscriber passes results and errors to the
 * caller's callback.
 */
package com.fensaria.fensaria.ui.main.home.select;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;

import io.reactivex.Observable;

public class CarSelectModel implements CarSelectContract.Model {

    @Override
    public void getCarSelectList(SearchBean mSearchBean, Callback<HttpResult<CarData>> mCallback) {
        Observable<HttpResult<CarData>> mObservable = RetrofitManager.getInstance().getApiService().getCarSelectList(mSearchBean);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<HttpResult<CarData>>(mCallback));
    }
}

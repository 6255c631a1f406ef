/*
 * Requests the city list with no parameters and delivers the reply to the given callback through a
 * CatchSubscriber passed to RetrofitManager.load.
 */
package com.fensaria.fensaria.ui.main.home.city;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;

import io.reactivex.Observable;

/**
 * 城市列表
 */
public class CityModel implements CityContract.Model {

    @Override
    public void getCities(Callback<HttpResult<CityData>> mCallback) {
        Observable<HttpResult<CityData>> mObservable = RetrofitManager.getInstance().getApiService().getCities();
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<>(mCallback));

    }
}

/*
 * Turns the two welcome-screen requests into network calls. Each method gets an Observable from
 * the RetrofitManager singleton's API service and passes it to RetrofitManager.load, along with a
 * CatchSubscriber wrapping the caller's Callback. Neither method returns a result; the data
 * arrives later through that callback.
 */
package com.fensaria.fensaria.ui.welcome;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.home.HotCar;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class WelcomeModel implements WelcomeContract.Model {
    @Override
    public void getSystemTime(Callback<HttpResult<Map<String, Long>>> mCallback) {
        Observable<HttpResult<Map<String, Long>>> mObservable = RetrofitManager.getInstance().getApiService().getSystemTime();
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<HttpResult<Map<String, Long>>>(mCallback));
    }

    @Override
    public void startUp(String positionCode, String cityNo, Callback<HttpResult<List<HotCar>>> mCallback) {
        Observable<HttpResult<List<HotCar>>> mObservable = RetrofitManager.getInstance().getApiService().
                startUp(positionCode, cityNo);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<HttpResult<List<HotCar>>>(mCallback));
    }
}

/*
 * Fetches the home page's hot car and focus lists over the network. Each method packs positionCode
 * and cityNo into a parameter map, gets an Observable from the shared API service, and hands it to
 * RetrofitManager.load with a CatchSubscriber wrapping the caller's callback. Results therefore
 * arrive through that callback rather than as a return value.
 */
package com.fensaria.fensaria.ui.main.home;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomeModel implements HomeContract.Model {

    @Override
    public void getHotCars(String positionCode, String cityNo, final Callback<HttpResult<List<HotCar>>> mCallback) {

        // Both keys are always sent; a null argument is stored as a null value, since HashMap
        // accepts nulls.
        Map<String, String> mParams = new HashMap<>();
        mParams.put("positionCode", positionCode);
        mParams.put("cityNo", cityNo);
        Observable<HttpResult<List<HotCar>>> mObservable = RetrofitManager.getInstance().getApiService().getHotCars(mParams);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<>(mCallback));

    }

    @Override
    public void getFocusList(String positionCode, String cityNo, final Callback<HttpResult<List<HotCar>>> mCallback) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("positionCode", positionCode);
        mParams.put("cityNo", cityNo);
        Observable<HttpResult<List<HotCar>>> mObservable = RetrofitManager.getInstance().getApiService().getFocusList(mParams);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<>(mCallback));
    }

}

/*
 * Sends a statistics request for the given URL through the shared RetrofitManager's API service,
 * handing the result to the caller's Callback by way of a CatchSubscriber.
 */
package com.fensaria.fensaria.statistics;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class EventModel implements EventContact.Model {
    @Override
    public void sendStatistics(String url, Callback<ResponseBody> mCallback) {
        Observable<ResponseBody> observable = RetrofitManager.getInstance().getApiService().sendStatistics(url);
        RetrofitManager.getInstance().load(observable,
                new CatchSubscriber<ResponseBody>(mCallback));
    }
}

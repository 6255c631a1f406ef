/*
 * Presenter that fires statistics requests without reacting to them: its callback uses the
 * no-argument RetrofitCallback, so no progress dialog shows, and every result handler is empty.
 */
package com.fensaria.fensaria.statistics;

import com.fensaria.fensaria.network.RetrofitThrowable;

import okhttp3.ResponseBody;

public class EventPresenter extends EventContact.Presenter {

    public EventPresenter() {
        mModel = new EventModel();
    }

    @Override
    public void sendStatistics(String link) {
        mModel.sendStatistics(link, new RetrofitCallback<ResponseBody>() {
            @Override
            public void onNext(ResponseBody responseBody) {

            }

            @Override
            public void onError(RetrofitThrowable e) {
            }

            @Override
            public void onCompleted() {

            }
        });
    }
}

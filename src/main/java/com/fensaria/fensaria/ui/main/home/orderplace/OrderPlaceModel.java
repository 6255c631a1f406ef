/*
 * Network side of the booking screen. Each method builds an RxJava Observable from the shared
 * Retrofit API service and hands it to RetrofitManager.load, wrapped in a CatchSubscriber around
 * the caller's callback. Results reach the presenter only through that callback, and the model
 * keeps no state of its own.
 */
package com.fensaria.fensaria.ui.main.home.orderplace;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;
import com.fensaria.fensaria.ui.main.order.bean.OrderDetail;

import io.reactivex.Observable;

import java.util.Map;

public class OrderPlaceModel implements OrderPlaceContract.Model {


    @Override
    public void getReseveBooks(SearchBean mSearchBean, final Callback<HttpResult<BooKData>> mCallback) {
        Observable<HttpResult<BooKData>> mObservable = RetrofitManager.getInstance().getApiService().getAdvanceBooks(mSearchBean);
        // The CatchSubscriber relays the HttpResult, or the failure, to mCallback; nothing is
        // returned to the caller.
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<HttpResult<BooKData>>(mCallback));

    }

    @Override
    public void submitOrder(OrderDetail mOrderDetail, Callback<HttpResult<OrderDetail>> mCallback) {
        Observable<HttpResult<OrderDetail>> mObservable = RetrofitManager.getInstance().getApiService().submitOrder(mOrderDetail);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<HttpResult<OrderDetail>>(mCallback));
    }

    @Override
    public void queryOrder(Callback<HttpResult<Map<String,Integer>>> mCallback) {
        // This request has no body; the presenter reads the orderCount entry from the returned
        // map.
        Observable<HttpResult<Map<String,Integer>>> mObservable = RetrofitManager.getInstance().getApiService().queryOrder();
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<HttpResult<Map<String,Integer>>>(mCallback));

    }
}

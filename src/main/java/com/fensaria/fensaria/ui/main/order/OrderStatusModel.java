/*
 * Turns each order request into a network call through RetrofitManager. Each method gets an
 * Observable from the API service and passes it to RetrofitManager.load, together with a
 * CatchSubscriber that wraps the caller's Callback. Results therefore reach the caller only
 * through that callback, never as a return value. The three list fetches share paging arguments
 * and differ only in the endpoint they call.
 */
package com.fensaria.fensaria.ui.main.order;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.order.bean.OrderData;
import com.fensaria.fensaria.ui.main.order.bean.Reason;

import io.reactivex.Observable;

public class OrderStatusModel implements OrderStatusContract.Model {
    @Override
    public void getIngOrders(int mPageNo, int mPageSize, Callback<HttpResult<OrderData>> mCallback) {
        // Paged fetch of in-progress orders; mPageNo and mPageSize go straight to the API.
        Observable<HttpResult<OrderData>> mObservable = RetrofitManager.getInstance().getApiService().getIngOrder(mPageNo, mPageSize);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<HttpResult<OrderData>>(mCallback));
    }

    @Override
    public void getFinishedOrders(int mPageNo, int mPageSize, Callback<HttpResult<OrderData>> mCallback) {
        // Same flow as getIngOrders but for finished orders.
        Observable<HttpResult<OrderData>> mObservable = RetrofitManager.getInstance().getApiService().getFinishedOrder(mPageNo, mPageSize);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<HttpResult<OrderData>>(mCallback));
    }

    @Override
    public void getCancledOrders(int mPageNo, int mPageSize, Callback<HttpResult<OrderData>> mCallback) {
        // Same flow for cancelled orders.
        Observable<HttpResult<OrderData>> mObservable = RetrofitManager.getInstance().getApiService().getCancledOrder(mPageNo, mPageSize);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<HttpResult<OrderData>>(mCallback));
    }

    @Override
    public void cancleOrder(Reason mReason, Callback<HttpResult> mCallback) {
        // Sends the chosen Reason, which carries the order number set by the fragment, and returns
        // an HttpResult without typed data.
        Observable<HttpResult> mObservable = RetrofitManager.getInstance().getApiService().cancledOrder(mReason);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<HttpResult>(mCallback));
    }
}

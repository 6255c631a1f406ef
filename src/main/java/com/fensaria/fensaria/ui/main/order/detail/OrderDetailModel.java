/*
 * Turns the two order-detail requests into network calls. Each method gets the API service from
 * the shared RetrofitManager, builds an Observable, and hands it to load with a CatchSubscriber
 * around the caller's Callback, so the result or error reaches the presenter through that
 * callback.
 */
package com.fensaria.fensaria.ui.main.order.detail;

import com.fensaria.fensaria.network.CatchSubscriber;
import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitManager;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.order.bean.OrderDetail;
import com.fensaria.fensaria.ui.main.order.bean.Reason;

import io.reactivex.Observable;

public class OrderDetailModel implements OrderDetailContract.Model {


    @Override
    public void cancleOrder(Reason mReason, Callback<HttpResult> mCallback) {
        // The whole Reason object, including the orderNo copied onto it, is passed to
        // cancledOrder.
        Observable<HttpResult> mObservable = RetrofitManager.getInstance().getApiService().cancledOrder(mReason);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<HttpResult>(mCallback));
    }

    @Override
    public void getOrderDetail(String mOrderNo, Callback<HttpResult<OrderDetail>> callback) {
        Observable<HttpResult<OrderDetail>> mObservable = RetrofitManager.getInstance().getApiService().getOrderDetail(mOrderNo);
        RetrofitManager.getInstance().load(mObservable, new CatchSubscriber<HttpResult<OrderDetail>>(callback));
    }
}

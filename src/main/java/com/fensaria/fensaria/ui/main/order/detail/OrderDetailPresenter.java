/*
 * Fetches an order's detail and cancels orders for the order-detail screen, passing each request
 * to OrderDetailModel and turning every network outcome into a view callback paired with a
 * LoadingResult. Transport errors and non-200 responses both become STATE_ERROR. The view should
 * therefore read the state to decide what to show, since a null or non-null order alone does not
 * say whether the call worked. The view must be attached before cancleOrder is called, because
 * that request's callback is built with the view's activity at call time.
 */
package com.fensaria.fensaria.ui.main.order.detail;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.main.order.bean.Order;
import com.fensaria.fensaria.ui.main.order.bean.OrderDetail;
import com.fensaria.fensaria.ui.main.order.bean.Reason;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

public class OrderDetailPresenter extends OrderDetailContract.Presenter {
    public OrderDetailPresenter() {
        mModel = new OrderDetailModel();
    }

    @Override
    public void getOrderDetail(String mOrderNo) {
        // This callback is built with no activity argument, unlike the cancel request below. Only
        // onNext and onError report to the view.
        mModel.getOrderDetail(mOrderNo,new RetrofitCallback<HttpResult<OrderDetail>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable e) {
                // A transport failure carries no order, so null is passed and the throwable's
                // message becomes the error text.
                mView.get().onOrderDetail(null, new LoadingResult(LoadingState.STATE_ERROR,e.getMessage()));
            }

            @Override
            public void onNext(HttpResult<OrderDetail> orderDetailHttpResult) {
                if (orderDetailHttpResult.code == 200){
                    mView.get().onOrderDetail(orderDetailHttpResult.data,new LoadingResult(LoadingState.STATE_SUCCESS,"success"));
                }else{
                    // A non-200 code still forwards whatever data the response held, together with
                    // the server's message as error text.
                    mView.get().onOrderDetail(orderDetailHttpResult.data,new LoadingResult(LoadingState.STATE_ERROR,orderDetailHttpResult.getMsg()));
                }
            }
        });
    }

    @Override
    public void cancleOrder(Reason mReason, Order mOrder) {
        // Only the reason is sent to the model. The Order argument is held by the closure and used
        // only in the success branch.
        mModel.cancleOrder(mReason, new RetrofitCallback<HttpResult>(mView.get().getActivity(),true) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable e) {
                mView.get().onCancleOrder(null, new LoadingResult(LoadingState.STATE_ERROR,e.getMessage()));
            }

            @Override
            public void onNext(HttpResult mHttpResult) {
                if (mHttpResult.code == 200){
                    // On success the caller's own Order instance is handed back, so the view
                    // receives the same object it passed in.
                    mView.get().onCancleOrder(mOrder, new LoadingResult(LoadingState.STATE_SUCCESS,mHttpResult.getMsg()));
                }else{
                    mView.get().onCancleOrder(null, new LoadingResult(LoadingState.STATE_ERROR,mHttpResult.getMsg()));
                }
            }
        });
    }
}

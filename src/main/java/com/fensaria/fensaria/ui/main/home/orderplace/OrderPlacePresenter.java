/*
 * Presenter for the booking screen. It creates its own OrderPlaceModel, starts each request there
 * and turns each response into a view callback carrying a LoadingResult state. A 200 code counts
 * as success. In the list and submit calls, any other code or a transport error reaches the view
 * as STATE_ERROR with a message.
 */
package com.fensaria.fensaria.ui.main.home.orderplace;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;
import com.fensaria.fensaria.ui.main.order.bean.OrderDetail;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

import java.util.Map;

public class OrderPlacePresenter extends OrderPlaceContract.Presenter {

    public OrderPlacePresenter(){

        // The model is built in the constructor rather than passed in, so every instance uses the
        // real network layer.
        this.mModel = new OrderPlaceModel();
    }

    @Override
    void getReseveBooks(SearchBean mSearchBean,boolean isShow) {
        // The activity and the caller's isShow go to RetrofitCallback; submitOrder below always
        // passes true.
        mModel.getReseveBooks(mSearchBean, new RetrofitCallback<HttpResult<BooKData>>(mView.get().getActivity(),isShow) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable e) {
                mView.get().onReseveBooks(null, new LoadingResult(LoadingState.STATE_ERROR, e.getMessage()));
            }

            @Override
            public void onNext(HttpResult<BooKData> bookDataHttpResult) {
                // A 200 with null data is reported as STATE_EMPTY and the data passed is null;
                // non-null data is reported as STATE_SUCCESS. Any other code sends null with the
                // server's msg as STATE_ERROR.
                if (bookDataHttpResult.getCode() == 200) {
                    if (bookDataHttpResult.data == null) {
                        mView.get().onReseveBooks(bookDataHttpResult.data, new LoadingResult(LoadingState.STATE_EMPTY, "empty"));
                    } else {
                        mView.get().onReseveBooks(bookDataHttpResult.data, new LoadingResult(LoadingState.STATE_SUCCESS, "success"));
                    }
                } else {
                    mView.get().onReseveBooks(null, new LoadingResult(LoadingState.STATE_ERROR,bookDataHttpResult.getMsg()));
                }
            }
        });

    }

    @Override
    void submitOrder(OrderDetail mOrderDetail) {
        mModel.submitOrder(mOrderDetail, new RetrofitCallback<HttpResult<OrderDetail>>(mView.get().getActivity(),true) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable e) {
                mView.get().onOrderDetail(null,new LoadingResult(LoadingState.STATE_ERROR,e.getMessage()));
            }

            @Override
            public void onNext(HttpResult<OrderDetail> orderDetailHttpResult) {

                // Unlike the list call, both branches pass the response data along, so on a
                // non-200 code the view can receive a non-null OrderDetail together with
                // STATE_ERROR.
                if(orderDetailHttpResult.code == 200){
                    mView.get().onOrderDetail(orderDetailHttpResult.data,new LoadingResult(LoadingState.STATE_SUCCESS,"success"));

                }else{

                    mView.get().onOrderDetail(orderDetailHttpResult.data,new LoadingResult(LoadingState.STATE_ERROR,orderDetailHttpResult.getMsg()));

                }
            }
        });
    }

    @Override
    void queryOrder() {
        // This callback is built without an activity. onError is empty, so onQueryOrder fires only
        // for a 200 response whose map holds an orderCount.
        mModel.queryOrder(new RetrofitCallback<HttpResult<Map<String, Integer>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable e) {

            }

            @Override
            public void onNext(HttpResult<Map<String, Integer>> mapHttpResult) {


                if(mapHttpResult.code == 200){
                    if(mapHttpResult.data != null){
                        Object mOrderCount = mapHttpResult.data.get("orderCount");
                        if(mOrderCount != null){
                            // The value is read as Object and unboxed to int; for example, a map
                            // {orderCount=3} calls onQueryOrder(3).
                            mView.get().onQueryOrder((int) mOrderCount);
                        }
                    }

                }
            }
        });
    }
}

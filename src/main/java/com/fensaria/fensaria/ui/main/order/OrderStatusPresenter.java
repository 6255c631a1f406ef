/*
 * Connects an order page to OrderStatusModel and turns replies into view calls. getOrders picks
 * the model fetch from the status constant and converts every reply into OrderData plus a
 * LoadingResult. onResult sends that pair to onRefresh for page 1 and to onLoadMore for other
 * pages. cancleOrder returns the order to the view on success and null on failure.
 */
package com.fensaria.fensaria.ui.main.order;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.order.bean.Order;
import com.fensaria.fensaria.ui.main.order.bean.OrderData;
import com.fensaria.fensaria.ui.main.order.bean.Reason;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

public class OrderStatusPresenter extends OrderStatusContract.Presenter{

    public OrderStatusPresenter() {
        this.mModel = new OrderStatusModel();
    }

    @Override
    public void getOrders(int mOrderType, int mPageNo, int mPageSize) {
        // One callback per request, holding its own mPageNo, so each reply is routed by the page
        // it asked for.
        Callback<HttpResult<OrderData>> mCallBack = new RetrofitCallback<HttpResult<OrderData>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable mRetrofitThrowable) {
                // Errors carry no data and keep the state and message from the throwable.
                onResult(mPageNo, null, new LoadingResult(mRetrofitThrowable.getmLoadingState(), mRetrofitThrowable.getMessage()));
            }

            @Override
            public void onNext(HttpResult<OrderData> mOrderDataHttpResult) {
                if(mOrderDataHttpResult.getCode() == 200){
                    // Counts as a real page only when the records exist and are non-empty.
                    if(mOrderDataHttpResult.data != null && mOrderDataHttpResult.data.records != null && mOrderDataHttpResult.data.records.size() != 0){
                        onResult(mPageNo, mOrderDataHttpResult.data, new LoadingResult(LoadingState.STATE_SUCCESS, "success"));
                    }else {
                        // An empty reply on page 1 becomes STATE_EMPTY. On a later page it becomes
                        // success, which lets onLoadMore end the list; for example, page 3 with no
                        // records goes to onLoadMore as success.
                        onResult(mPageNo, mOrderDataHttpResult.data, new LoadingResult(mPageNo == 1? LoadingState.STATE_EMPTY : LoadingState.STATE_SUCCESS, "empty"));
                    }
                }else {
                    // Any code other than 200 becomes STATE_ERROR with the server's message and no
                    // data.
                    onResult(mPageNo, null, new LoadingResult(LoadingState.STATE_ERROR, mOrderDataHttpResult.getMsg()));
                }
            }
        };
        // A status other than the three constants starts no request, so the view gets no callback.
        if(mOrderType == OrderFragment.ORDER_ING){
            mModel.getIngOrders(mPageNo, mPageSize, mCallBack);
        }else if(mOrderType == OrderFragment.ORDER_FINISHED){
            mModel.getFinishedOrders(mPageNo, mPageSize, mCallBack);
        }else if(mOrderType == OrderFragment.ORDER_CANCLED){
            mModel.getCancledOrders(mPageNo, mPageSize, mCallBack);
        }
    }

    @Override
    public void cancleOrder(Reason mReason, Order mOrder) {
        mModel.cancleOrder(mReason, new RetrofitCallback<HttpResult>(mView.get().getActivity(), true) {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RetrofitThrowable mRetrofitThrowable) {
                // Passing a null order tells the fragment to show only the message.
                mView.get().onCancleOrder(null, new LoadingResult(LoadingState.STATE_ERROR, mRetrofitThrowable.getMessage()));
            }

            @Override
            public void onNext(HttpResult mHttpResult) {
                if(mHttpResult.code == 200){
                    // Returns the same Order object, so the fragment can remove exactly that row.
                    mView.get().onCancleOrder(mOrder, new LoadingResult(LoadingState.STATE_SUCCESS, mHttpResult.getMsg()));
                }else {
                    mView.get().onCancleOrder(null, new LoadingResult(LoadingState.STATE_ERROR, mHttpResult.getMsg()));
                }
            }
        });
    }

    /**
     * Routes by page number: after a refresh, pageNo 1 goes to onRefresh; after one loadMore,
     * pageNo 2 goes to onLoadMore.
     */
    private void onResult(int pageNum, OrderData mOrderData, LoadingResult mLoadingResult) {
        if (pageNum == 1) {
            mView.get().onRefresh(mOrderData, mLoadingResult);
        } else {
            mView.get().onLoadMore(mOrderData, mLoadingResult);
        }
    }
}

/*
 * Groups the three MVP roles of an order page into one type. The view receives page data or a
 * cancelled order together with a LoadingResult state. The presenter takes a status constant and a
 * page number, and it also starts cancellations. The model has one paged fetch per status plus a
 * cancel call, and each call reports back through a Callback.
 */
package com.fensaria.fensaria.ui.main.order;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.order.bean.Order;
import com.fensaria.fensaria.ui.main.order.bean.OrderData;
import com.fensaria.fensaria.ui.main.order.bean.Reason;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;

public interface OrderStatusContract {

    interface View extends BaseView{

        /**
         * Receives page 1 results; the data may be null on error.
         */
        void onRefresh(OrderData mOrderData, LoadingResult mLoadingResult);

        /**
         * Receives results for pages after the first; a failure here lets the view roll its page
         * counter back.
         */
        void onLoadMore(OrderData mOrderData, LoadingResult mLoadingResult);

        /**
         * On success the order passed is the one to remove; on failure it is null.
         */
        void onCancleOrder(Order mOrder, LoadingResult mLoadingResult);
    }

    abstract class Presenter extends BasePresenter<View, Model>{
        /**
         * mOrderType is matched against the three OrderFragment status constants.
         */
        public abstract void getOrders(int mOrderType, int mPageNo, int mPageSize);

        public abstract void cancleOrder(Reason mReason, Order mOrder);
    }

    interface Model extends BaseModel{
        void getIngOrders(int mPageNo, int mPageSize, Callback<HttpResult<OrderData>> mCallback);

        void getFinishedOrders(int mPageNo, int mPageSize, Callback<HttpResult<OrderData>> mCallback);

        void getCancledOrders(int mPageNo, int mPageSize, Callback<HttpResult<OrderData>> mCallback);

        void cancleOrder(Reason mReason, Callback<HttpResult> mCallback);
    }
}

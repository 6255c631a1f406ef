/*
 * Defines the screen's three MVP roles: Model makes the two network calls, Presenter offers
 * matching entry points to the activity, and View receives each result together with a
 * LoadingResult holding its state and message.
 */
package com.fensaria.fensaria.ui.main.order.detail;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.order.bean.Order;
import com.fensaria.fensaria.ui.main.order.bean.OrderDetail;
import com.fensaria.fensaria.ui.main.order.bean.Reason;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;

public interface OrderDetailContract {

    interface Model extends BaseModel {
        /**
         * The Reason is the request itself, so it must already carry the order number, which the
         * activity sets before calling.
         */
        void cancleOrder(Reason mReason, Callback<HttpResult> mCallback);

        void getOrderDetail(String mOrderNo, Callback<HttpResult<OrderDetail>> callback);
    }

    interface View extends BaseView {
        /**
         * Callers treat STATE_SUCCESS in the LoadingResult as success and show its message
         * otherwise.
         */
        void onCancleOrder(Order mOrder,LoadingResult mException);
        void onOrderDetail(OrderDetail mOrderDetail,LoadingResult mException);
    }

    /*
     * Presenter是MVP模式的核心部分，它负责处理后台逻辑以及Model和View之间的交互
     * */
    abstract class Presenter extends BasePresenter<OrderDetailContract.View, OrderDetailContract.Model> {
        public abstract void cancleOrder(Reason mReason, Order mOrder);
        public abstract void getOrderDetail(String mOrderNo);
    }
}

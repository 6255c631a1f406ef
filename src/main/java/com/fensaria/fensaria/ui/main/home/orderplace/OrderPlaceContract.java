/*
 * Defines the view, model and presenter roles for the booking screen. Each presenter request goes
 * to the model together with a callback. Each result returns to the view through the matching
 * method: getReseveBooks to onReseveBooks, submitOrder to onOrderDetail, and queryOrder to
 * onQueryOrder.
 */
package com.fensaria.fensaria.ui.main.home.orderplace;

import com.fensaria.fensaria.network.HttpResult;
import com.fensaria.fensaria.ui.base.BaseModel;
import com.fensaria.fensaria.ui.base.BasePresenter;
import com.fensaria.fensaria.ui.base.BaseView;
import com.fensaria.fensaria.ui.base.Callback;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;
import com.fensaria.fensaria.ui.main.order.bean.OrderDetail;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;

import java.util.Map;

public interface OrderPlaceContract {
    interface View extends BaseView {
        /**
         * 预定列表
         */
        void onReseveBooks(BooKData mBooKData, LoadingResult mException);

        /**
         * 提交订单
         */
        void onOrderDetail(OrderDetail mOrderDetail, LoadingResult mException);

        /**
         * 获取订单数量
         */
        void onQueryOrder(int mOrderCount);
    }

    /**
     * Every model method returns nothing; results arrive only through the given callback.
     */
    interface Model extends BaseModel {
        /**
         * 预定列表
         */
        void getReseveBooks(SearchBean mSearchBean, Callback<HttpResult<BooKData>> mCallback);

        /**
         * 提交订单
         */
        void submitOrder(OrderDetail mOrderDetail, Callback<HttpResult<OrderDetail>> mCallback);

        /**
         * 获取订单数量
         */
        void queryOrder(Callback<HttpResult<Map<String,Integer>>> mCallback);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        /**
         * 预定列表
         */
        abstract void getReseveBooks(SearchBean mSearchBean,boolean isShow);

        /**
         * 提交订单
         */
        abstract void submitOrder(OrderDetail mOrderDetail);

        /**
         * 获取订单数量
         */
        abstract void queryOrder();
    }
}

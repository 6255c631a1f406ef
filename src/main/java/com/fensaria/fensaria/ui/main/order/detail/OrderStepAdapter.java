/*
 * Binds a list of order steps to rows inflated from the order-detail dialog's step layout. Each
 * row's display is delegated to the holder class defined inside OrderDetailActivity. The adapter
 * keeps the activity because that holder is an inner class and needs an enclosing instance to be
 * created.
 */
package com.fensaria.fensaria.ui.main.order.detail;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseAdapter;
import com.fensaria.fensaria.ui.base.BaseHolder;
import com.fensaria.fensaria.ui.main.order.bean.Order;
import com.fensaria.fensaria.util.ContextUtils;

import java.util.List;

public class OrderStepAdapter extends BaseAdapter<Order.OrderStep,BaseHolder<Order.OrderStep>> {

    private OrderDetailActivity mOrderDetailActivity;
    public OrderStepAdapter(OrderDetailActivity mOrderDetailActivity,List<Order.OrderStep> mOrderSteps){
        this.mOrderDetailActivity = mOrderDetailActivity;
        // The list is kept by reference in the base adapter's field, so later changes the caller
        // makes to it appear on the next bind.
        this.mList = mOrderSteps;
    }


    @NonNull
    @Override
    public BaseHolder<Order.OrderStep> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = ContextUtils.inflate(parent.getContext(), R.layout.activity_order_detail_dialog_state_item);
        BaseHolder<Order.OrderStep> mOrderStepHolder = mOrderDetailActivity.new OrderStepHolder(inflate);
        return mOrderStepHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder<Order.OrderStep> holder, int position) {
        holder.setData(mList.get(position),position);
    }
}

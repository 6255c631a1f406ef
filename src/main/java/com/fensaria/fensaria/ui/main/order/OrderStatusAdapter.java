/*
 * Adapts the order list to RecyclerView rows. Each row is inflated from the order list item layout
 * and wrapped in the fragment's inner OrderStatusHolder. Because that holder is an inner class, it
 * can read the page's status, its latest order data and its dialog helpers. Binding passes the
 * item at each position to the holder.
 */
package com.fensaria.fensaria.ui.main.order;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseAdapter;
import com.fensaria.fensaria.ui.base.BaseHolder;
import com.fensaria.fensaria.ui.main.order.bean.Order;

public class OrderStatusAdapter extends BaseAdapter<Order, BaseHolder<Order>>{

    /**
     * Owning page, needed to create its inner holder class.
     */
    private OrderStatusFragment mOrderStatusFragment;

    public OrderStatusAdapter(OrderStatusFragment mOrderStatusFragment) {
        this.mOrderStatusFragment = mOrderStatusFragment;
    }

    @NonNull
    @Override
    public BaseHolder<Order> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_order_list_item, parent, false);
        // The qualified `new` ties each holder to this specific page instance, so the holder sees
        // that page's mStatus and mOrderData.
        BaseHolder<Order> holder = mOrderStatusFragment.new OrderStatusHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder<Order> holder, int position) {
        // mList comes from BaseAdapter; the holder stores the order so that its click handlers act
        // on the row's current item.
        holder.setData(mList.get(position), position);
    }
}

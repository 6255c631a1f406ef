/*
 * Shows one paged list of orders for a single status and lets the user cancel an order or open its
 * details. refresh and loadMore send pageNo to the presenter, which routes page 1 results to
 * onRefresh and later pages to onLoadMore. The latest successful OrderData is kept in mOrderData,
 * and the row holder reads its hotline and cancel reasons when the cancel button is tapped.
 * setStatus must be called before bindView, because bindView starts the first load with mStatus. A
 * cancel runs from the holder to showCancleDialog, then to the presenter, and finally to
 * onCancleOrder, which removes the row.
 */
package com.fensaria.fensaria.ui.main.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseAdapter;
import com.fensaria.fensaria.ui.base.BaseHolder;
import com.fensaria.fensaria.ui.base.BaseListFragment;
import com.fensaria.fensaria.ui.main.order.bean.Order;
import com.fensaria.fensaria.ui.main.order.bean.OrderData;
import com.fensaria.fensaria.ui.main.order.bean.Reason;
import com.fensaria.fensaria.ui.main.order.detail.OrderDetailActivity;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.util.DateUtils;
import com.fensaria.fensaria.util.DialogUtils;
import com.fensaria.fensaria.util.ToastUtils;
import com.fensaria.fensaria.widget.CustomDialog;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

import java.util.List;

public class OrderStatusFragment extends BaseListFragment<OrderStatusContract.Presenter> implements OrderStatusContract.View{

    /**
     * Last successfully loaded page. Row clicks read hotline and cancelReasons from here, so both
     * come from the most recent page.
     */
    private OrderData mOrderData;
    /**
     * Left at 0, this equals ORDER_ING, so a page that never gets setStatus fetches in-progress
     * orders and keeps its cancel buttons.
     */
    private int mStatus;
    /**
     * Cancel dialog currently showing; it is cleared on dismiss.
     */
    private CustomDialog mCustomDialog;

    @Override
    protected BaseAdapter initAdapter() {
        return new OrderStatusAdapter(this);
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    @Override
    public void refresh() {
        // Resetting to 1 makes the presenter route the reply to onRefresh, which replaces the list
        // instead of appending to it.
        pageNo = 1;
        mPresenter.getOrders(mStatus, pageNo, pageSize);
    }

    @Override
    protected void loadMore() {
        // onLoadMore steps pageNo back when the request fails, so the next load-more asks again.
        pageNo ++;
        mPresenter.getOrders(mStatus, pageNo, pageSize);
    }

    @Override
    public OrderStatusContract.Presenter getPresenter() {
        return new OrderStatusPresenter();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        super.bindView(savedInstanceState);
        // Loads page 1 as soon as the view exists, using the status set earlier.
        refresh();
    }

    @Override
    public int getContentLayout() {
        return R.layout.common_list;
    }

    @Override
    public void onRefresh(OrderData mOrderData, LoadingResult mLoadingResult) {
        // Every result state is shown, including STATE_EMPTY, which the presenter reports for an
        // empty first page.
        mRecycleStateView.show(mLoadingResult.mLoadingState);
        if(mLoadingResult.mLoadingState == LoadingState.STATE_SUCCESS){
            this.mOrderData = mOrderData;
            mRefreshLayout.finishRefresh(true);
            // Load-more stays on only while pages remain. For example, current 1 of 3 pages
            // enables it, and current 3 of 3 disables it.
            mRefreshLayout.setEnableLoadMore(mOrderData.current < mOrderData.pages);
        }else {
            mRefreshLayout.finishRefresh(false);
        }
        // error results carry no data
        if(mOrderData != null){
            mRecycleAdapter.setData(mOrderData.records);
        }
    }

    @Override
    public void onLoadMore(OrderData mOrderData, LoadingResult mLoadingResult) {
        // The presenter reports an empty later page as success, so this branch also covers running
        // out of orders.
        if(mLoadingResult.mLoadingState == LoadingState.STATE_SUCCESS){
            mRefreshLayout.finishLoadMore(true);
            // An empty later page arrives as success with possibly null data; the list then ends.
            if(mOrderData == null || mOrderData.records == null){
                mRefreshLayout.setEnableLoadMore(false);
                return;
            }
            this.mOrderData = mOrderData;
            mRefreshLayout.setEnableLoadMore(mOrderData.current < mOrderData.pages);
            // Appends to the rows already shown instead of replacing them.
            mRecycleAdapter.addData(mOrderData.records);
        }else {
            pageNo --;
            mRefreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void onCancleOrder(Order mOrder, LoadingResult mLoadingResult) {
        if(mLoadingResult.mLoadingState == LoadingState.STATE_SUCCESS){
            // Removes the same Order object that was handed to the presenter from this row.
            mRecycleAdapter.removeData(mOrder);
            if(mRecycleAdapter.isEmpty()){
                // Removing the last row switches the page to its empty state.
                mRecycleStateView.show(LoadingState.STATE_EMPTY);
            }
        }else {
            ToastUtils.showSingle(mLoadingResult.getMessage());
        }
    }

    /**
     * Row view holder; as an inner class it reads the page's mStatus and mOrderData, and it calls
     * getActivity and startActivity on the page.
     */
    public class OrderStatusHolder extends BaseHolder<Order> implements View.OnClickListener {

        private TextView tv_product;
        private TextView tv_time;
        private TextView tv_get_location;
        private TextView tv_return_location;
        private TextView btn_detail;
        private TextView btn_cancel_order;
        private TextView tv_order_id;
        private TextView tv_order_time;

        /**
         * Order bound most recently; holders are reused, so this is reset by every setData call.
         */
        private Order mOrder;

        public OrderStatusHolder(View itemView) {
            super(itemView);
            tv_product = itemView.findViewById(R.id.tv_product);
            tv_time = itemView.findViewById(R.id.tv_time);

            tv_get_location = itemView.findViewById(R.id.tv_get_location);
            tv_return_location = itemView.findViewById(R.id.tv_return_location);

            btn_detail = itemView.findViewById(R.id.btn_detail);
            btn_cancel_order = itemView.findViewById(R.id.btn_cancel_order);

            tv_order_id = itemView.findViewById(R.id.tv_order_id);
            tv_order_time = itemView.findViewById(R.id.tv_order_time);

            btn_detail.setOnClickListener(this);
            btn_cancel_order.setOnClickListener(this);
        }

        @Override
        public void setData(Order mData, int position) {
            this.mOrder = mData;
            tv_product.setText(mData.productName);
            // Shows the pickup and return times as one span, both formatted by DateUtils.
            tv_time.setText(DateUtils.formatTime(mData.getTime) + " 至 " +DateUtils.formatTime(mData.returnTime));
            tv_get_location.setText(mData.getLocation);
            tv_return_location.setText(mData.returnLocation);
            tv_order_id.setText("订单号 :  " + mData.orderNo);
            tv_order_time.setText("下单时间 :  " + DateUtils.formatTime(mData.submitTime));
            // Every row on a page shares the same mStatus, so pages other than in-progress hide
            // the cancel button on all their rows.
            if(mStatus != OrderFragment.ORDER_ING){
                btn_cancel_order.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_cancel_order:
                    // Uses the page's latest data for the hotline and the reason list, not data
                    // from the order itself.
                    OrderData mOrderData = OrderStatusFragment.this.mOrderData;
                    // An allowCancel of 2 opens a call to the hotline. An allowCancel of 1 opens
                    // the reason dialog, but only if reasons were loaded. Any other value shows a
                    // toast.
                    if(mOrder.allowCancel == 2){
                        DialogUtils.showCall(getActivity(), mOrderData.hotline);
                    }else if(mOrder.allowCancel == 1 && mOrderData != null && mOrderData.cancelReasons != null && mOrderData.cancelReasons.size() != 0){
                        showCancleDialog(mOrderData.cancelReasons, mOrder);
                    }else {
                        ToastUtils.showSingle("暂时不可取消订单");
                    }
                    break;
                case R.id.btn_detail:
                    // Opens the details screen only when there is an order number, which is passed
                    // as the "orderNo" extra.
                    if(mOrder != null && !TextUtils.isEmpty(mOrder.orderNo)){
                        Intent mIntent = new Intent(getContext(), OrderDetailActivity.class);
                        mIntent.putExtra("orderNo", mOrder.orderNo);
                        startActivity(mIntent);
                    }
                    break;
            }
        }
    }

    /**
     * Builds a bottom dialog with one row per cancel reason and a cancel text, all handled by a
     * single click listener.
     */
    private void showCancleDialog(List<Reason> mCancelReasons, Order mOrder) {
        View view = ContextUtils.inflate(getContext(), R.layout.fragment_order_list_cancle_dialog);
        LinearLayout ll_content = view.findViewById(R.id.ll_content);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);

        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reason rows carry a tag, so tapping tv_cancle just closes the dialog
                // without a request.
                Object mReasonTag = v.getTag();
                if(mCustomDialog != null && mCustomDialog.isShowing()){
                    mCustomDialog.dismiss();
                }
                if(mReasonTag != null){
                    Reason mReason = (Reason) mReasonTag;
                    // The Reason is the instance held in mOrderData.cancelReasons, so this order
                    // number is written into that shared object before it is sent.
                    mReason.orderNo = mOrder.orderNo;
                    mPresenter.cancleOrder(mReason, mOrder);
                }
            }
        };

        tv_cancle.setOnClickListener(mOnClickListener);

        for(Reason mReason : mCancelReasons){
            View item = ContextUtils.inflate(getContext(), R.layout.fragment_order_list_cancle_dialog_item);
            // Stores the reason on the row so the shared listener can tell which one was picked.
            item.setTag(mReason);
            item.setOnClickListener(mOnClickListener);

            TextView tv_reason = item.findViewById(R.id.tv_reason);
            tv_reason.setText(mReason.reasonDescription);
            ll_content.addView(item);
        }

        mCustomDialog = new CustomDialog(getContext(), view, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.style.sheetdialog);
        mCustomDialog.setCancelable(true);
        mCustomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field on any dismiss means the isShowing check above never acts on
                // an old dialog.
                mCustomDialog = null;
            }
        });
        mCustomDialog.show();
    }
}

/*
 * Loads one order by the number passed in the launching intent and fills the detail screen from
 * the server's answer. bindView finds the views and wires the clicks, then asks the presenter for
 * the detail only when an order number is present. The presenter replies through onOrderDetail,
 * which stores the detail in mOrderDetail, marks each step's progress and adds one row per service
 * item. The click handlers read mOrderDetail, so cancel, charge and status actions do nothing
 * until a load has succeeded. The cancel sheet passes the chosen Reason to the presenter, whose
 * answer comes back in onCancleOrder; OrderStepHolder draws each step from the mCurrentState
 * values set while loading.
 */
package com.fensaria.fensaria.ui.main.order.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensaria.fensaria.GlideApp;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.base.BaseHolder;
import com.fensaria.fensaria.ui.main.order.bean.Order;
import com.fensaria.fensaria.ui.main.order.bean.OrderDetail;
import com.fensaria.fensaria.ui.main.order.bean.Reason;
import com.fensaria.fensaria.ui.main.order.bean.ServiceItem;
import com.fensaria.fensaria.ui.main.order.charge.ChargeActivity;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.util.DateUtils;
import com.fensaria.fensaria.util.DialogUtils;
import com.fensaria.fensaria.util.ToastUtils;
import com.fensaria.fensaria.widget.CustomDialog;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailActivity extends BaseActivity<OrderDetailContract.Presenter> implements OrderDetailContract.View, View.OnClickListener {
    /**
     * Order number from the "orderNo" intent extra; it stays null when the extra is absent, and
     * then no detail request is made.
     */
    private String mOrderNo;
    private ImageView iv_car;
    private TextView tv_product;
    private TextView tv_order_time;
    private TextView tv_order_type;
    private TextView tv_order_id;
    private TextView tv_charge;
    private TextView tv_status;
    private TextView tv_more_status;
    private LinearLayout ll_invite_code;
    private TextView tv_invite_code;
    private TextView tv_get_kepper;
    private TextView tv_get_kepper_phone;
    private TextView tv_get_car_time;
    private TextView tv_get_car_location;
    private TextView tv_return_kepper;
    private TextView tv_return_kepper_phone;
    private TextView tv_return_car_time;
    private TextView tv_return_car_location;
    private LinearLayout ll_car_ensure;
    private TextView tv_car_driver_name_value;
    private TextView tv_car_driver_phone_value;
    private TextView tv_car_driver_idcard_value;
    private TextView tv_car_driver_licence_value;
    private TextView tv_cancle_order;
    private LinearLayout ll_cancle;
    /**
     * Set only by a successful onOrderDetail; the click handlers and OrderStepHolder read it, so
     * it is null until that first success.
     */
    private OrderDetail mOrderDetail;
    /**
     * Indexed by orderInfo.phase minus one, so phase 1 shows the first label, 2 the second and 3
     * the third.
     */
    private String[] mPhases = new String[]{"进行中", "已完成", "已取消"};
    /**
     * Non-null only while the cancel-reason sheet exists; its dismiss listener sets it back to
     * null.
     */
    private CustomDialog mCustomCancleDialog;
    /**
     * Non-null only while the step-history sheet exists; its dismiss listener sets it back to
     * null.
     */
    private CustomDialog mMoreStateDialog;

    @Override
    public OrderDetailContract.Presenter getPresenter() {
        // Builds a new presenter; bindView and the dialogs later reach it through mPresenter.
        return new OrderDetailPresenter();
    }

    /*
     * 获取启动后的值 */
    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        // bindView checks this value before requesting the detail, so a missing extra leaves the
        // screen unloaded.
        mOrderNo = getIntent().getStringExtra("orderNo");
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        /*     顶部     */
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setTextColor(ContextUtils.getColor(R.color.black));
        tv_title.setText("订单详情");

        // Both pull gestures are off; the detail is fetched once, from bindView.
        SmartRefreshLayout mRefreshLayout = findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        iv_car = findViewById(R.id.iv_car);
        tv_product = findViewById(R.id.tv_product);
        tv_order_time = findViewById(R.id.tv_order_time);
        tv_order_type = findViewById(R.id.tv_order_type);
        tv_order_id = findViewById(R.id.tv_order_id);
        tv_charge = findViewById(R.id.tv_charge);
        // The charge, status, cancel and phone views share this activity's onClick, which switches
        // on the view id.
        tv_charge.setOnClickListener(this);
        tv_status = findViewById(R.id.tv_status);
        tv_more_status = findViewById(R.id.tv_more_status);
        tv_more_status.setOnClickListener(this);
        ll_invite_code = findViewById(R.id.ll_invite_code);
        tv_invite_code = findViewById(R.id.tv_invite_code);
        tv_get_kepper = findViewById(R.id.tv_get_kepper);
        tv_get_kepper_phone = findViewById(R.id.tv_get_kepper_phone);
        tv_get_car_time = findViewById(R.id.tv_get_car_time);
        tv_get_car_location = findViewById(R.id.tv_get_car_location);
        tv_return_kepper = findViewById(R.id.tv_return_kepper);
        tv_return_kepper_phone = findViewById(R.id.tv_return_kepper_phone);
        tv_return_car_time = findViewById(R.id.tv_return_car_time);
        tv_return_car_location = findViewById(R.id.tv_return_car_location);
        ll_car_ensure = findViewById(R.id.ll_car_ensure);
        tv_car_driver_name_value = findViewById(R.id.tv_car_driver_name_value);
        tv_car_driver_phone_value = findViewById(R.id.tv_car_driver_phone_value);
        tv_car_driver_idcard_value = findViewById(R.id.tv_car_driver_idcard_value);
        tv_car_driver_licence_value = findViewById(R.id.tv_car_driver_licence_value);
        tv_cancle_order = findViewById(R.id.tv_cancle_order);
        ll_cancle = findViewById(R.id.ll_cancle);
        tv_cancle_order.setOnClickListener(this);

        // An empty or null number sends no request, so mOrderDetail stays null and the click
        // handlers do nothing.
        if (!TextUtils.isEmpty(mOrderNo)) {
            mPresenter.getOrderDetail(mOrderNo);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void onCancleOrder(Order mOrder, LoadingResult mException) {
        // On success only a toast is shown; the screen is not reloaded, so the status text stays
        // as first loaded.
        if (mException.mLoadingState == LoadingState.STATE_SUCCESS) {
            ToastUtils.showSingle("订单取消成功");
        } else {
            ToastUtils.showSingle(mException.getMessage());
        }
    }

    @Override
    public void onOrderDetail(OrderDetail mOrderDetail, LoadingResult mException) {
        // Requires both a success state and a body; otherwise the error message is shown as a
        // toast and the views keep their current content.
        if (mException.mLoadingState == LoadingState.STATE_SUCCESS && mOrderDetail != null) {
            this.mOrderDetail = mOrderDetail;
            //更新UI
            if (mOrderDetail.product != null) {
                // The launcher icon is shown as a placeholder until Glide has loaded the product
                // picture.
                GlideApp.with(this).load(mOrderDetail.product.picture).placeholder(R.mipmap.ic_launcher).into(iv_car);
                tv_product.setText(mOrderDetail.product.productName);
            }
            if (mOrderDetail.orderInfo != null) {
                tv_order_time.setText("订单时间 :  " + DateUtils.formatTime(mOrderDetail.orderInfo.submitTime));
                tv_order_type.setText(mPhases[mOrderDetail.orderInfo.phase - 1]);
                tv_order_id.setText("订单号 :  " + mOrderDetail.orderInfo.orderNo);
                // The invitation row is only ever made visible here; with an empty code it keeps
                // the visibility set in the layout.
                if (!TextUtils.isEmpty(mOrderDetail.orderInfo.firstOrderInvitationCode)) {
                    ll_invite_code.setVisibility(View.VISIBLE);
                    tv_invite_code.setText(mOrderDetail.orderInfo.firstOrderInvitationCode);
                }
                // Steps before the one matching the current status are marked 1 (done) and the
                // match is marked 2 (current); steps after the match keep their existing
                // mCurrentState, which the step holder shows as "not started" when it is 0.
                // An order may come without a step list; the steps are then skipped.
                if (mOrderDetail.orderInfo.orderResume != null) {
                    for (Order.OrderStep mStep : mOrderDetail.orderInfo.orderResume) {
                        // For example, with step states 10, 20, 30 and status 20, the first step
                        // gets 1, the second 2, and the third keeps its value; if no state
                        // matches, every step gets 1 and tv_status keeps its layout text.
                        if (mStep.state == (mOrderDetail.orderInfo.status)) {
                            mStep.mCurrentState = 2;
                            tv_status.setText("当前状态 :  " + mStep.stateDesc);
                            break;
                        } else {
                            mStep.mCurrentState = 1;
                        }
                    }
                }
                // Html.fromHtml colours only the keeper name dark, while the label keeps the
                // view's own colour.
                tv_get_kepper.setText(Html.fromHtml("管家 :  <font color='#24292B'>" + mOrderDetail.orderInfo.getKeeperName + "<font/>"));
                tv_get_kepper_phone.setText(mOrderDetail.orderInfo.getKeeperMobile);
                // The listener is attached only once the number is shown, and onClick dials
                // whatever text the view then holds.
                tv_get_kepper_phone.setOnClickListener(this);
                tv_get_car_time.setText("预计" + DateUtils.formatOrderDetail(mOrderDetail.orderInfo.getTime) + "前到达");
                tv_get_car_location.setText(Html.fromHtml("地址 :  <font color='#24292B'>" + mOrderDetail.orderInfo.getLocation + "<font/>"));

                tv_return_kepper.setText(Html.fromHtml("管家 :  <font color='#24292B'>" + mOrderDetail.orderInfo.returnKeeperName + "<font/>"));
                tv_return_kepper_phone.setText(mOrderDetail.orderInfo.returnKeeperMobile);
                tv_return_kepper_phone.setOnClickListener(this);
                tv_return_car_time.setText("预计" + DateUtils.formatOrderDetail(mOrderDetail.orderInfo.returnTime) + "前抵达");
                tv_return_car_location.setText(Html.fromHtml("地址 :  <font color='#24292B'>" + mOrderDetail.orderInfo.returnLocation + "<font/>"));
            }

            if (mOrderDetail.serviceItems != null) {
                // One listener serves every service row; each row carries its ServiceItem as its
                // tag, so the listener knows which item's dialog to open.
                View.OnClickListener mOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag();
                        if (tag != null) {
                            DialogUtils.showServiceItemDialog(getContext(), (ServiceItem) tag);
                        }
                    }
                };
                for (ServiceItem mServiceItem : mOrderDetail.serviceItems) {
                    // Rows are appended to ll_car_ensure without clearing it, so each successful
                    // callback adds its items after any rows already there.
                    View inflate = ContextUtils.inflate(this, R.layout.activity_order_detail_ensure_item);
                    inflate.setTag(mServiceItem);
                    inflate.setOnClickListener(mOnClickListener);
                    TextView tv_ensure_content = inflate.findViewById(R.id.tv_ensure_content);
                    tv_ensure_content.setText(mServiceItem.termContent);
                    TextView tv_ensure_charge = inflate.findViewById(R.id.tv_ensure_charge);
                    //服务须知费用需要判断每日收费 还是 永久收费
                    if (mServiceItem.unit == 1) {//天
                        // fee is in fen and keeps its fraction of a yuan, so 1999 shows as
                        // ¥19.99元/天 and 2000 as ¥20元/天.
                        tv_ensure_charge.setText("¥" + new DecimalFormat("0.##").format(mServiceItem.fee / 100.0) + "元/天");
                    } else {//other
                        // Any unit other than 1 uses the same fen-to-yuan formatting without the
                        // per-day suffix; for example, a fee of 5000 shows as ¥50元.
                        tv_ensure_charge.setText("¥" + new DecimalFormat("0.##").format(mServiceItem.fee / 100.0) + "元");
                    }
                    ll_car_ensure.addView(inflate);
                }
            }

            if (mOrderDetail.driver != null) {
                tv_car_driver_name_value.setText(mOrderDetail.driver.name);
                tv_car_driver_phone_value.setText(mOrderDetail.driver.mobile);

                // The licence counts as uploaded when its image field is non-empty.
                if (TextUtils.isEmpty(mOrderDetail.driver.licenseImage)) {
                    tv_car_driver_licence_value.setText("未上传");
                } else {
                    tv_car_driver_licence_value.setText("已上传");
                }

                // The ID card counts as uploaded only when both the front and back images are
                // non-empty.
                if (TextUtils.isEmpty(mOrderDetail.driver.idFrontImage) || TextUtils.isEmpty(mOrderDetail.driver.idBackImage)) {
                    tv_car_driver_idcard_value.setText("未上传");
                } else {
                    tv_car_driver_idcard_value.setText("已上传");
                }
                //订单取消状态 0,1,2 不允许继续,允许,联系客服
                if (mOrderDetail.orderInfo.allowCancel== 1 || mOrderDetail.orderInfo.allowCancel == 2) {
                    ll_cancle.setVisibility(View.VISIBLE);
                }else{
                    ll_cancle.setVisibility(View.GONE);
                }
            }

        } else {
            ToastUtils.showSingle(mException.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle_order:
                // When allowCancel is 1 the reason sheet opens, and when it is 2 the hotline
                // dialog opens; any other value, or missing reasons or order info, falls through
                // to break and does nothing.
                if (mOrderDetail != null && mOrderDetail.cancelReasons != null && mOrderDetail.orderInfo != null) {
                    if (mOrderDetail.orderInfo.allowCancel == 1) {
                        showCancleDialog(mOrderDetail.cancelReasons, mOrderDetail.orderInfo);
                        return;
                    }else if(mOrderDetail.orderInfo.allowCancel == 2){
                        DialogUtils.showCall(getActivity(), mOrderDetail.hotline);
                        return;
                    }
                }
                break;
            case R.id.tv_charge:
                if (mOrderDetail != null) {
                    Intent mIntent = new Intent(this, ChargeActivity.class);
                    // Passing the whole OrderDetail as an extra requires it to be Serializable or
                    // Parcelable, because that is what the putExtra overloads accept.
                    mIntent.putExtra("orderDetail", mOrderDetail);
                    startActivity(mIntent);
                }
                break;
            case R.id.tv_get_kepper_phone:
            case R.id.tv_return_kepper_phone:
                //拨打管家电话
                String phone = ((TextView) v).getText().toString().trim();
                if (!TextUtils.isEmpty(phone)) {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(dialIntent);
                }
                break;
            case R.id.tv_more_status:
                // The sheet opens only when the step list is non-empty, so it never shows an empty
                // timeline.
                if (mOrderDetail != null && mOrderDetail.orderInfo.orderResume != null && mOrderDetail.orderInfo.orderResume.size() != 0) {
                    showMoreStateDialog(mOrderDetail.orderInfo.orderResume);
                }
                break;
        }
    }

    /*
     * 取消原因dialog
     */
    private void showCancleDialog(List<Reason> mCancelReasons, Order mOrder) {
        // Builds a bottom sheet with one tappable row per cancel reason, plus a cancel button at
        // the bottom.
        View inflate = ContextUtils.inflate(getContext(), R.layout.fragment_order_list_cancle_dialog);
        LinearLayout ll_content = inflate.findViewById(R.id.ll_content);
        TextView tv_cancle = inflate.findViewById(R.id.tv_cancle);

        // The sheet is dismissed first on every tap; only a view with a Reason tag, which is each
        // reason row, starts a cancellation, and tv_cancle gets no tag here.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (mCustomCancleDialog != null && mCustomCancleDialog.isShowing()) {
                    mCustomCancleDialog.dismiss();
                }
                if (tag != null) {
                    Reason mReason = (Reason) tag;
                    // The order number is written onto the Reason because the Reason is what gets
                    // sent in the cancel request.
                    mReason.orderNo = mOrder.orderNo;
                    // The result of this request comes back through onCancleOrder.
                    mPresenter.cancleOrder(mReason, mOrder);
                }
            }
        };
        tv_cancle.setOnClickListener(mOnClickListener);

        for (Reason mReason : mCancelReasons) {
            View item = ContextUtils.inflate(getContext(), R.layout.fragment_order_list_cancle_dialog_item);
            item.setTag(mReason);
            item.setOnClickListener(mOnClickListener);
            TextView tv_reason = item.findViewById(R.id.tv_reason);
            tv_reason.setText(mReason.reasonDescription);
            ll_content.addView(item);
        }

        // The sheet is bottom-aligned, full width and as tall as its content, using the
        // sheetdialog style.
        mCustomCancleDialog = new CustomDialog(getContext(), inflate, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.sheetdialog);
        mCustomCancleDialog.setCancelable(true);
        // Clearing the field on dismiss means the listener's isShowing check never touches a sheet
        // that has already closed.
        mCustomCancleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mCustomCancleDialog = null;
            }
        });
        mCustomCancleDialog.show();
    }

    /*
     * 详细状态栏dialog
     */
    private void showMoreStateDialog(List<Order.OrderStep> mOrderStep) {
        View inflate = ContextUtils.inflate(getContext(), R.layout.activity_order_detail_dialog_state);

        ImageView iv_closed = inflate.findViewById(R.id.iv_closed);
        iv_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMoreStateDialog != null && mMoreStateDialog.isShowing()) {
                    mMoreStateDialog.dismiss();
                }
            }
        });

        SmartRefreshLayout mRefreshLayout = inflate.findViewById(R.id.mRefreshLayout);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);

        RecyclerView mRecyclerView = inflate.findViewById(R.id.mRecyclerView);
        // Each call builds a new adapter over the same list, so it shows the mCurrentState values
        // marked during loading.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        OrderStepAdapter mOrderStepAdapter = new OrderStepAdapter(this, mOrderStep);
        mRecyclerView.setAdapter(mOrderStepAdapter);

        // Height is capped at five rows of 66dp plus a 45dp header; for example, 3 steps give
        // 45+198=243dp, and 8 steps give 45+330=375dp, with the extra rows scrolling inside the
        // RecyclerView.
        int rows = mOrderStep.size() > 5 ? 5 : mOrderStep.size();
        mMoreStateDialog = new CustomDialog(getContext(), inflate, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                ContextUtils.dip2px(this, 45 + rows * 66), R.style.sheetdialog);
        mMoreStateDialog.setCancelable(true);
        mMoreStateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMoreStateDialog = null;
            }
        });
        mMoreStateDialog.show();
    }

    /**
     * Draws one timeline row; its look depends on mCurrentState, where 2 means the current step, 1
     * means done and 0 means not started.
     */
    public class OrderStepHolder extends BaseHolder<Order.OrderStep> {
        private TextView tv_delwith_time;
        private TextView tv_state;
        private View v_line_up;
        private View v_line_down;
        private View v_dot;

        public OrderStepHolder(View itemView) {
            super(itemView);
            tv_delwith_time = itemView.findViewById(R.id.tv_delwith_time);
            tv_state = itemView.findViewById(R.id.tv_state);
            v_line_up = itemView.findViewById(R.id.v_line_up);
            v_line_down = itemView.findViewById(R.id.v_line_down);
            v_dot = itemView.findViewById(R.id.v_dot);
        }

        @Override
        public void setData(Order.OrderStep mData, int position) {
            int dp = 6;
            ViewGroup.LayoutParams layoutParams = v_dot.getLayoutParams();
            // The current step gets a green 8dp dot and green text; every other step gets a grey
            // 6dp dot and grey text.
            if (mData.mCurrentState == 2) {
                //当前状态用大圆点
                v_dot.setBackgroundResource(R.drawable.circle_red_green);
                tv_delwith_time.setTextColor(ContextUtils.getColor(R.color.common_green));
                tv_state.setTextColor(ContextUtils.getColor(R.color.common_green));
                dp = 8;
            } else {
                v_dot.setBackgroundResource(R.drawable.circle_red_gray);
                tv_delwith_time.setTextColor(ContextUtils.getColor(R.color.gray_a3));
                tv_state.setTextColor(ContextUtils.getColor(R.color.gray_a3));
                dp = 6;
            }
            layoutParams.height = ContextUtils.dip2px(mContext, dp);
            // Width copies height, so the dot is always square at the chosen dp size.
            layoutParams.width = layoutParams.height;
            v_dot.setLayoutParams(layoutParams);
            tv_state.setText(mData.stateDesc);

            // Only state 0 hides the time; states 1 and 2 both show the formatted executeTime.
            if (mData.mCurrentState == 0) {
                tv_delwith_time.setText("处理时间 :  未开始处理");
            } else {
                tv_delwith_time.setText("处理时间 :  " + DateUtils.formatOrderDetail(mData.executeTime));
            }

            // The connector lines join rows into one line: the first row hides its upper line, the
            // last hides its lower one, and rows between show both. The last index comes from
            // mOrderDetail's step list, which is the same list handed to the adapter. With a
            // single step, the position-0 branch applies, so its lower line stays visible.
            if (position == 0) {
                v_line_up.setVisibility(View.GONE);
                v_line_down.setVisibility(View.VISIBLE);
            } else if ((mOrderDetail.orderInfo.orderResume.size() - 1) == position) {
                v_line_up.setVisibility(View.VISIBLE);
                v_line_down.setVisibility(View.GONE);
            } else {
                v_line_up.setVisibility(View.VISIBLE);
                v_line_down.setVisibility(View.VISIBLE);
            }
        }
    }
}

package com.fensaria.fensaria.ui.main.order.charge;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.main.order.bean.Order;
import com.fensaria.fensaria.ui.main.order.bean.OrderDetail;
import com.fensaria.fensaria.ui.main.order.bean.ServiceItem;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.util.DateUtils;

import java.text.DecimalFormat;

/**
 * Fee breakdown of the "orderDetail" extra, from the booking page or the order detail page: rent
 * for the days, poundage, each checked service item and the total. Amounts are in fen and shown
 * in whole yuan, as the booking page does; a service item's own fee keeps its fraction of a yuan.
 */
public class ChargeActivity extends BaseActivity {

    private OrderDetail mOrderDetail;
    private LinearLayout ll_charge;

    @Override
    public Object getPresenter() {
        return null;
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        mOrderDetail = (OrderDetail) getIntent().getSerializableExtra("orderDetail");
    }

    @Override
    public void bindView(@Nullable Bundle savedInstanceState) {
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("费用明细");
        tv_title.setTextColor(ContextUtils.getColor(R.color.black));
        ll_charge = findViewById(R.id.ll_charge);

        if (mOrderDetail != null && mOrderDetail.orderInfo != null) {
            Order mOrder = mOrderDetail.orderInfo;
            int dValue = DateUtils.getDValue(mOrder.getTime, mOrder.returnTime);
            addRow("车辆租金  ¥" + (mOrder.dailyAvePrice / 100) + " × " + dValue + "天", (long) mOrder.dailyAvePrice * dValue);
            addRow("免赔金额", mOrder.poundage);
            if (mOrderDetail.serviceItems != null) {
                for (ServiceItem mServiceItem : mOrderDetail.serviceItems) {
                    if (mServiceItem.unit == 1) {
                        addRow(mServiceItem.termContent + "  ¥" + new DecimalFormat("0.##").format(mServiceItem.fee / 100.0) + " × " + dValue + "天", (long) mServiceItem.fee * dValue);
                    } else {
                        addRow(mServiceItem.termContent, mServiceItem.fee);
                    }
                }
            }
            TextView tv_total_fee = findViewById(R.id.tv_total_fee);
            tv_total_fee.setText("¥" + (mOrder.totalFee / 100));
        }
    }

    private void addRow(String mName, long mFee) {
        View inflate = ContextUtils.inflate(this, R.layout.activity_charge_item);
        ((TextView) inflate.findViewById(R.id.tv_name)).setText(mName);
        ((TextView) inflate.findViewById(R.id.tv_fee)).setText("¥" + (mFee / 100));
        ll_charge.addView(inflate);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_charge;
    }
}

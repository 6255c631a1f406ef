package com.fensaria.fensaria.ui.main.home.success;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.main.order.bean.Order;
import com.fensaria.fensaria.ui.main.order.bean.OrderDetail;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.util.DateUtils;

/**
 * Shown after an order is placed, from the "OrderDetail" extra the server returned; it has no
 * presenter.
 */
public class PlaceSuccessActivity extends BaseActivity {

    private OrderDetail mOrderDetail;

    @Override
    public Object getPresenter() {
        return null;
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        mOrderDetail = (OrderDetail) getIntent().getSerializableExtra("OrderDetail");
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
        tv_title.setText("预订成功");
        tv_title.setTextColor(ContextUtils.getColor(R.color.black));

        if (mOrderDetail != null && mOrderDetail.orderInfo != null) {
            Order mOrder = mOrderDetail.orderInfo;
            ((TextView) findViewById(R.id.tv_order_no)).setText("订单号:  " + mOrder.orderNo);
            ((TextView) findViewById(R.id.tv_product)).setText("车型:  " + mOrder.productName);
            ((TextView) findViewById(R.id.tv_get_time)).setText("取车时间:  " + DateUtils.formatOrderPlace(mOrder.getTime));
            ((TextView) findViewById(R.id.tv_get_location)).setText("取车地点:  " + mOrder.getLocation);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_place_success;
    }
}

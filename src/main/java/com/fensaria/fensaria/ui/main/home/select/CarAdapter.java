/*
 * Shows Car records as rows with a picture loaded through Glide, name, description, total price
 * and daily average converted from fen, and a badge for whether the car can be booked.
 * BaseRecyclerAdapter calls onCreate and onBind; onBind casts the holder to CarHolder and passes
 * it the car. Each time a row is bound it also sends an impression event for the car's
 * impressionUrl through EventManager.
 */
package com.fensaria.fensaria.ui.main.home.select;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensaria.fensaria.AppApplication;
import com.fensaria.fensaria.GlideApp;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.statistics.EventManager;
import com.fensaria.fensaria.ui.base.BaseRecyclerAdapter;
import com.fensaria.fensaria.util.ContextUtils;

import java.text.DecimalFormat;

public class CarAdapter extends BaseRecyclerAdapter<Car> {

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View inflate = ContextUtils.inflate(AppApplication.getInstance(), R.layout.activity_car_select_list_item);
        return new CarHolder(inflate);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, Car data) {
        CarHolder carHolder = (CarHolder) holder;
        carHolder.setData(data, realPosition);
    }

    public class CarHolder extends BaseRecyclerAdapter<Car>.Holder {
        ImageView iv_car;
        TextView tv_product, tv_product_des, tv_saleable, tv_total_fee, tv_dailyAvePrice;

        public CarHolder(View itemView) {
            super(itemView);
            iv_car = itemView.findViewById(R.id.iv_car);
            tv_product = itemView.findViewById(R.id.tv_product);
            tv_product_des = itemView.findViewById(R.id.tv_product_des);
            tv_saleable = itemView.findViewById(R.id.tv_saleable);
            tv_total_fee = itemView.findViewById(R.id.tv_total_fee);
            tv_dailyAvePrice = itemView.findViewById(R.id.tv_dailyAvePrice);
        }

        public void setData(Car mData, int position) {
            // Sent on every bind, so a row that scrolls away and is bound again reports another
            // impression.
            EventManager.getInstance().sendShowEvent(mData.impressionUrl);
            // Loaded with the application context, so the request follows the application's
            // lifecycle rather than the activity's; the launcher icon shows until the picture
            // arrives.
            GlideApp.with(AppApplication.getInstance())
                    .load(mData.picture)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(iv_car);
            tv_product.setText(mData.productName);
            tv_product_des.setText(mData.description);
            // The total keeps its fraction of a yuan: 12399 fen is shown as 123.99 yuan. The price
            // text is wrapped in a font tag for HTML colouring.
            tv_total_fee.setText(Html.fromHtml("总价:  <font color='#24292B'>" + new DecimalFormat("0.##").format(mData.predictTotalPrice / 100.0) + "元</font>"));
            // Divided by 100 with integer division, so the fraction of a yuan is dropped.
            tv_dailyAvePrice.setText(String.valueOf(mData.dailyAvePrice / 100));
            // Only saleable == 1 gives the green "可预定" badge; 0 or any other value gives the red
            // "库存紧张" badge.
            if (mData.saleable == 1) {
                tv_saleable.setBackgroundResource(R.drawable.btn_car_green_bg);
                tv_saleable.setTextColor(ContextUtils.getColor(R.color.common_green));
                tv_saleable.setText("可预定");
            } else {
                tv_saleable.setBackgroundResource(R.drawable.btn_car_red_bg);
                tv_saleable.setTextColor(ContextUtils.getColor(R.color.common_red));
                tv_saleable.setText("库存紧张");
            }
        }
    }
}

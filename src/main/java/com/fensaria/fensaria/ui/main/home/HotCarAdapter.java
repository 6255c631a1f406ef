/*
 * Shows HotCar items in a RecyclerView: onCreate inflates the item layout into a HotCarHolder, and
 * onBind passes that holder its item. Each bind reports a show event, sets the title, loads the
 * image through Glide with the launcher icon as placeholder, and shows the daily price.
 */
package com.fensaria.fensaria.ui.main.home;

import android.support.v7.widget.RecyclerView;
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

/**
 * 热门车型适配器
 */
public class HotCarAdapter extends BaseRecyclerAdapter<HotCar> {

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        View inflate = ContextUtils.inflate(parent.getContext(), R.layout.fragment_home_list_item);

        return new HotCarHolder(inflate);
    }

    /**
     * The cast holds because onCreate returns a HotCarHolder for every view type.
     */
    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, HotCar data) {
        ((HotCarHolder) viewHolder).setData(data, realPosition);
    }

    public class HotCarHolder extends BaseRecyclerAdapter<HotCar>.Holder {

        private ImageView iv_car;
        private TextView tv_product;
        private TextView tv_price;

        public HotCarHolder(View itemView) {
            super(itemView);
            iv_car = (ImageView) itemView.findViewById(R.id.iv_car);
            tv_product = (TextView) itemView.findViewById(R.id.tv_product);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
        }

        public void setData(HotCar mData, final int position) {
            // Sent on every bind, so a row that is scrolled away and bound again reports another
            // show event.
            EventManager.getInstance().sendShowEvent(mData.pm);

            tv_product.setText(mData.title);

            GlideApp.with(AppApplication.getInstance()).load(mData.img).placeholder(R.mipmap.ic_launcher).into(iv_car);

            // bp is in fen and divided as a long, so the remainder is dropped: 12345 shows as
            // 123元/天.
            tv_price.setText(mData.bp / 100 + "元/天");

        }
    }


}

/*
 * Shows City items as tappable text rows. A tap hands the tapped City back to the open
 * CityActivity as its result and closes that activity. Each holder keeps the City it last bound,
 * so the click handler sends the item the row shows now.
 */
package com.fensaria.fensaria.ui.main.home.city;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseAdapter;
import com.fensaria.fensaria.ui.base.BaseHolder;
import com.fensaria.fensaria.util.ActivityStackManager;
import com.fensaria.fensaria.util.ContextUtils;

import java.util.List;

/**
 * <pre>
 *     @desc：热门城市适配器
 * </pre>
 */
public class HotCityAdapter extends BaseAdapter<City, BaseHolder> {


    /**
     * The list reference is kept as given, so changes made to it later show up once the adapter is
     * notified.
     */
    HotCityAdapter(List<City> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View mView = ContextUtils.inflate(parent.getContext(), R.layout.activity_city_list_hotcity_item);

        BaseHolder<City> mHolder = new HotCityItemHolder(mView);

        return mHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        // Binding goes through setData, which replaces the holder's stored City whenever a row is
        // recycled.
        holder.setData(mList.get(position), position);
    }


    public class HotCityItemHolder extends BaseHolder<City> implements View.OnClickListener{


        private City mCity;

        private TextView tv_city;

        public HotCityItemHolder(View itemView) {
            super(itemView);

            tv_city = itemView.findViewById(R.id.tv_city);
            // The holder listens on the city text view rather than on the whole row.
            tv_city.setOnClickListener(this);
        }

        @Override
        public void setData(City mData, int position) {

            mCity = mData;
            tv_city.setText(mData.city);
        }

        @Override
        public void onClick(View view) {
            Intent mIntent = new Intent();
            mIntent.putExtra("city", mCity);
            //这边模仿Activity的结果回调
            Activity activity = ActivityStackManager.getInstance().getActivity(CityActivity.class);
            activity.setResult(1000, mIntent);
            activity.finish();
        }
    }








}

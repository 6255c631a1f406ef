/*
 * Feeds the city list with two row kinds chosen by City.isHot: the hot entry becomes a nested
 * three-column grid filled by HotCityAdapter, and every other entry becomes a single text row.
 * Tapping a normal row sends that City back as the result of CityActivity and closes it.
 */
package com.fensaria.fensaria.ui.main.home.city;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseAdapter;
import com.fensaria.fensaria.ui.base.BaseHolder;
import com.fensaria.fensaria.util.ActivityStackManager;
import com.fensaria.fensaria.util.ContextUtils;

/**
 * 城市适配器
 */
public class CityAdapter extends BaseAdapter<City, BaseHolder> {

    public static final int TYPE_HOT = 1;
    public static final int TYPE_NORMAL = 0;

    @Override
    @NonNull
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder<City> mHolder;
        // Any viewType other than TYPE_HOT gets the normal layout.
        if (viewType == TYPE_HOT) {
            View mView = ContextUtils.inflate(parent.getContext(), R.layout.activity_city_list_hot_item);
            mHolder = new HotCityHolder(mView);
        } else {
            View mView = ContextUtils.inflate(parent.getContext(), R.layout.activity_city_list_normal_item);
            mHolder = new NormalCityHolder(mView);
        }
        return mHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position) {
        holder.setData(mList.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        City city = mList.get(position);
        return city.isHot ? TYPE_HOT : TYPE_NORMAL;
    }

    public class HotCityHolder extends BaseHolder<City> {

        private RecyclerView mRecyclerView;

        public HotCityHolder(View itemView) {
            super(itemView);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.mRecyclerView);
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 3);
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            // Nested scrolling is off so the inner grid does not scroll on its own and the outer
            // list handles the gesture.
            mRecyclerView.setNestedScrollingEnabled(false);
        }

        @Override
        public void setData(City mData, int position) {
            // A new HotCityAdapter is made on each bind, built from the hot entry's mCities list.
            HotCityAdapter hotCityAdapter = new HotCityAdapter(mData.mCities);
            mRecyclerView.setAdapter(hotCityAdapter);
        }
    }

    public class NormalCityHolder extends BaseHolder<City> implements View.OnClickListener {

        private City mCity;
        private TextView tv_city;

        public NormalCityHolder(View itemView) {
            super(itemView);
            tv_city = (TextView) itemView.findViewById(R.id.tv_city);
            itemView.setOnClickListener(this);
        }

        @Override
        public void setData(City mData, int position) {
            // Kept for onClick, which reads the city of the last bind rather than looking it up by
            // position.
            mCity = mData;
            tv_city.setText(mData.city);
        }

        @Override
        public void onClick(View view) {
            Intent mIntent = new Intent();
            mIntent.putExtra("city", mCity);
            // The activity is found through ActivityStackManager instead of the view's context. It
            // gets result code 1000 with the City under the key city, which works because City is
            // Serializable.
            Activity activity = ActivityStackManager.getInstance().getActivity(CityActivity.class);
            activity.setResult(1000, mIntent);
            activity.finish();
        }
    }


}

/*
 * Screen for choosing a city. bindView sets up the title bar, the current location text, the retry
 * view, and the list with CityAdapter and a header decoration, then requests data. CityPresenter
 * answers through onCities with the flattened list and through setNavigator with the index labels.
 * Touching a label on the IndexBar scrolls to the first row whose cityPrefix matches; picking a
 * city row is completed by CityAdapter.
 */
package com.fensaria.fensaria.ui.main.home.city;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.util.LocationManager;
import com.fensaria.fensaria.widget.IndexBar;
import com.fensaria.fensaria.widget.IndexItemDecoration;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

import java.util.List;

/**
 * 城市列表选择
 */
public class CityActivity extends BaseActivity<CityContract.Presenter> implements CityContract.View, IndexBar.OnIndexTouchedChangedListener {

    private TextView tv_current_city;
    private IndexBar mIndexBar;
    private View ll_retry;
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutmanager;
    protected CityAdapter mRecycleAdapter;

    @Override
    public CityContract.Presenter getPresenter() {
        return new CityPresenter();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("选择城市");
        tv_title.setTextColor(ContextUtils.getColor(R.color.black));

        mIndexBar = (IndexBar) findViewById(R.id.mIndexBar);
        mIndexBar.setOnIndexChangedListener(this);

        tv_current_city = (TextView) findViewById(R.id.tv_current_city);
        // The located city name is wrapped in an HTML font tag so it appears in a different color
        // from the label.
        tv_current_city.setText(Html.fromHtml("当前定位城市 :  <font color='#DE0023'>" + LocationManager.getInstance().getCurrentCity() + "</font>"));

        ll_retry = findViewById(R.id.ll_retry);
        ll_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry passes true while the first load in refresh passes false; the flag goes to
                // the presenter's RetrofitCallback.
                mPresenter.getCities(true);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mLayoutmanager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutmanager);

        mRecycleAdapter = new CityAdapter();
        mRecyclerView.setAdapter(mRecycleAdapter);

        // Each row's header text is its cityPrefix; null is returned when there is no adapter or
        // no row, and the decoration receives it as is.
        mRecyclerView.addItemDecoration(new IndexItemDecoration(this, new IndexItemDecoration.ObtainTextCallback() {
            @Override
            public String getText(int position) {
                return mRecycleAdapter != null && mRecycleAdapter.getData(position) != null ? mRecycleAdapter.getData(position).cityPrefix : null;
            }
        }));

        refresh();
    }

    protected void refresh() {
        mPresenter.getCities(false);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_city_list;
    }

    @Override
    public void onCities(List<City> mData, LoadingResult mLoadingResult) {
        // Only STATE_SUCCESS replaces the adapter data; on error the old rows stay and the retry
        // view is made visible.
        if (mLoadingResult.mLoadingState == LoadingState.STATE_SUCCESS) {
            mRecycleAdapter.setData(mData);
            ll_retry.setVisibility(View.GONE);
        } else {
            // 错误
            ll_retry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNavigator(List<String> mList) {
        mIndexBar.setNavigators(mList);
    }

    @Override
    public void onIndexChanged(String letter, int position) {
        //触摸字母变化 遍历所有数据 滚动到第一个与触摸的字母相同的位置
        for (int i = 0; i < mRecycleAdapter.getData().size(); i++) {
            City data = mRecycleAdapter.getData(i);
            if (data.cityPrefix.equals(letter)) {
                mLayoutmanager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }
}

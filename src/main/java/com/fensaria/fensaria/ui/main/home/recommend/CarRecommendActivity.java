/*
 * Lists recommended cars for a car the user chose. It reads the search criteria and that car from
 * the launching Intent, shows them in a list header, then asks the presenter for the list and
 * fills the adapter in onCarRecommendList. A tapped row first passes a two-hour pickup check and
 * sends a click event. It then either opens OrderPlaceActivity with the updated SearchBean or
 * closes this screen. bindView relies on mSearchBean and mCar, which getIntentValue fills.
 */
package com.fensaria.fensaria.ui.main.home.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensaria.fensaria.GlideApp;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.statistics.EventManager;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.base.BaseRecyclerAdapter;
import com.fensaria.fensaria.ui.base.Constant;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;
import com.fensaria.fensaria.ui.main.home.orderplace.OrderPlaceActivity;
import com.fensaria.fensaria.ui.main.home.select.Car;
import com.fensaria.fensaria.ui.main.home.select.CarAdapter;
import com.fensaria.fensaria.ui.main.home.select.CarData;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.util.DateUtils;
import com.fensaria.fensaria.util.ToastUtils;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 车辆推荐 的二级列表
 */

public class CarRecommendActivity extends BaseActivity<CarRecommendContract.Presenter> implements CarRecommendContract.View, BaseRecyclerAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    protected BaseRecyclerAdapter<Car> mRecycleAdapter;
    private SearchBean mSearchBean;//搜索数据

    private TextView tv_get_time,tv_return_time,tv_product,tv_product_des;//取车时间，还车时间
    private ImageView iv_car;//车辆信息

    private Car mCar;//车辆详细信息

    @Override
    public CarRecommendContract.Presenter getPresenter() {
        return new CarRecommendPresenter();
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        // Both extras are Serializable; the chosen car's productId is copied into the search so
        // that the recommendation request refers to that car.
        mSearchBean = (SearchBean) getIntent().getSerializableExtra("SearchBean");
        mCar = (Car) getIntent().getSerializableExtra("Car");
        mSearchBean.productId=mCar.productId;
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
        tv_title.setText("推荐车型");
        tv_title.setTextColor(ContextUtils.getColor(R.color.black));

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.mSmartRefreshLayout);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Rows are separated by a vertical-list divider drawn with line_divider_bg.
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider_bg));
        mRecyclerView.addItemDecoration(divider);
        // The adapter must exist before initHeader attaches the header to it and before refresh
        // delivers data to it.
        mRecycleAdapter = new CarAdapter();
        mRecyclerView.setAdapter(mRecycleAdapter);
        mRecycleAdapter.setOnItemClickListener(this);

        initHeader();
        initPullRefresh();
        // The request is sent only when both extras arrived; otherwise the list shows only the
        // header.
        if(mSearchBean != null && mCar != null){
            refresh();
        }

    }

    private void initHeader(){
        View header = ContextUtils.inflate(this, R.layout.activity_car_recommend_list_header);

        // Without both extras the header is still attached, but its views stay unfilled.
        if(mSearchBean != null && mCar != null){
            /**取车时间 */
            tv_get_time = (TextView) header.findViewById(R.id.tv_get_time);
            // The raw pickup and return timestamps are kept as view tags, while the text shows the
            // formatted time after a coloured label.
            tv_get_time.setTag(mSearchBean.getTime);
            tv_get_time.setText(Html.fromHtml("<font color='#A3A3A3'>取车时间:  </font>"+DateUtils.formatCarTime(mSearchBean.getTime)));
            tv_return_time =(TextView) header.findViewById(R.id.tv_return_time);
            tv_return_time.setTag(mSearchBean.returnTime);
            tv_return_time.setText(Html.fromHtml("<font color='#A3A3A3'>还车时间:  </font>"+DateUtils.formatCarTime(mSearchBean.returnTime)));

            tv_product = (TextView) header.findViewById(R.id.tv_product);
            tv_product.setText(mCar.productName);
            tv_product_des = (TextView) header.findViewById(R.id.tv_product_des);
            tv_product_des.setText(mCar.description);

            //获取图片
            iv_car = (ImageView) header.findViewById(R.id.iv_car);
            // The launcher icon is shown as a placeholder until the car picture loads.
            GlideApp.with(this).load(mCar.picture).placeholder(R.mipmap.ic_launcher).into(iv_car);
        }

        mRecycleAdapter.setHeaderView(header);
    }

    private void initPullRefresh() {

        // Refresh and load-more are both turned off, so the list is loaded only once, from
        // bindView.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
    }

    protected void refresh() {
        mPresenter.getCarRecommendList(mSearchBean);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_car_select_list;
    }

    private boolean canSelectCar() {

        // The gap is in milliseconds. For example, if Constant.HOUR is 3,600,000 and pickup is 90
        // minutes away, the gap of 5,400,000 is below 7,200,000 and the method returns false.
        long mDValue = mSearchBean.getTime - System.currentTimeMillis();
        return mDValue >= Constant.HOUR * 2;
    }

    @Override
    public void onItemClick(int position, Object data) {
        // The time check runs before the click event is sent, so refused taps are not logged.
        if (!canSelectCar()) {
            ToastUtils.showSingle("取车时间须在两小时后,请修改后重试");
        } else {
            // This local hides the mCar field, which still holds the car from the Intent.
            Car mCar = (Car) data;
            EventManager.getInstance().sendClickEvent(mCar.clickUrl);

            // Only saleable == 1 opens the order screen, after the tapped car's productId is
            // written into the shared mSearchBean; any other value closes this screen.
            if (mCar.saleable == 1) {
                Intent mIntent = new Intent(CarRecommendActivity.this, OrderPlaceActivity.class);
                mSearchBean.productId = mCar.productId;
                mIntent.putExtra("SearchBean", mSearchBean);

                startActivity(mIntent);
            } else {
                finish();
            }

        }
    }

    @Override
    public void onCarRecommendList(CarData mCarData, LoadingResult mException) {
        // Empty results still call setData when mCarData is non-null, even if its records are null
        // or empty; errors and null data leave the current list unchanged.
        if ((mException.mLoadingState == LoadingState.STATE_SUCCESS || mException.mLoadingState == LoadingState.STATE_EMPTY) && mCarData != null) {
            mRecycleAdapter.setData(mCarData.records);
        }
    }
}

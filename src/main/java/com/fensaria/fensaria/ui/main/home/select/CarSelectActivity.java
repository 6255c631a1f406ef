/*
 * Shows a paged list of cars for the search carried in the incoming SearchBean, under a header
 * where the user can change pickup and return times and places. Each change writes into that same
 * SearchBean and calls refresh, which resets pageNo to 1 and asks the presenter for the list. The
 * presenter answers through onRefresh for page 1 and onLoadMore for any other page, so the bean's
 * pageNo decides which callback runs. Pull-to-refresh and load-more are wired only when a
 * SearchBean arrived. Tapping a car checks the pickup lead time, then opens the order or
 * recommendation screen with the same bean.
 */
package com.fensaria.fensaria.ui.main.home.select;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.statistics.EventManager;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.base.BaseRecyclerAdapter;
import com.fensaria.fensaria.ui.base.Constant;
import com.fensaria.fensaria.ui.main.home.OnTimeListener;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;
import com.fensaria.fensaria.ui.main.home.map.MapActivity;
import com.fensaria.fensaria.ui.main.home.map.Point;
import com.fensaria.fensaria.ui.main.home.orderplace.OrderPlaceActivity;
import com.fensaria.fensaria.ui.main.home.recommend.CarRecommendActivity;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.util.DateUtils;
import com.fensaria.fensaria.util.DialogUtils;
import com.fensaria.fensaria.util.ToastUtils;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Calendar;
import java.util.Date;

public class CarSelectActivity extends BaseActivity<CarSelectContract.Presenter> implements CarSelectContract.View, View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Holds the car rows plus the header view from initHeader; refresh results replace its data
     * through setData, and later pages are added through addData.
     */
    protected BaseRecyclerAdapter<Car> mRecycleAdapter;
    private RecyclerView mRecyclerView;
    LinearLayout ll_empty;
    private SmartRefreshLayout mRefreshLayout;
    private TextView tv_get_time;
    private TextView tv_return_time;
    private TextView tv_get_location;
    private TextView tv_return_location;
    private TextView tv_duration_day;
    /**
     * Shared search state that every request reads; pageNo, the times, the locations and productId
     * are changed here, and the bean itself is passed to the next screens.
     */
    private SearchBean mSearchBean;

    /**
     * Supplies the presenter that refresh and loadMore reach through mPresenter; the presenter
     * builds its own model.
     */
    @Override
    public CarSelectContract.Presenter getPresenter() {
        return new CarSelectPresenter();
    }

    /**
     * The bean stays null when the extra is missing, and bindView, initHeader and initPullRefresh
     * all check for that case.
     */
    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        mSearchBean = (SearchBean) getIntent().getSerializableExtra("SearchBean");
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
        tv_title.setText("选车");
        tv_title.setTextColor(ContextUtils.getColor(R.color.black));

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.mSmartRefreshLayout);
        this.ll_empty = (LinearLayout) findViewById(R.id.ll_empty);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.line_divider_bg));
        mRecyclerView.addItemDecoration(divider);
        // The adapter must exist before initHeader runs, because initHeader hands it the header
        // view.
        mRecycleAdapter = new CarAdapter();
        mRecyclerView.setAdapter(mRecycleAdapter);
        mRecycleAdapter.setOnItemClickListener(this);

        initHeader();
        initPullRefresh();
        // With no SearchBean there is nothing to search for, so no first load happens and the list
        // stays empty.
        if (mSearchBean != null) {
            // isShow is handed to the presenter's callback with the activity, and the presenter
            // clears it again in both onNext and onError.
            mSearchBean.isShow = true;
            refresh();
        }
    }

    /**
     * Fills the header from the SearchBean and keeps each raw value in its view's tag: times as
     * epoch millis, locations as Point objects. onClick and the time listener later read these
     * tags rather than the bean. Without a SearchBean the header is still added, but the header
     * fields stay null.
     */
    private void initHeader() {
        View header = ContextUtils.inflate(this, R.layout.activity_car_select_list_header);
        if (mSearchBean != null) {
            tv_get_time = (TextView) header.findViewById(R.id.tv_get_time);
            tv_get_time.setTag(mSearchBean.getTime);
            tv_get_time.setText(DateUtils.formatOrderDetail(mSearchBean.getTime));
            tv_get_time.setOnClickListener(this);

            tv_return_time = (TextView) header.findViewById(R.id.tv_return_time);
            tv_return_time.setTag(mSearchBean.returnTime);
            tv_return_time.setText(DateUtils.formatOrderDetail(mSearchBean.returnTime));
            tv_return_time.setOnClickListener(this);

            tv_get_location = (TextView) header.findViewById(R.id.tv_get_location);
            tv_get_location.setTag(mSearchBean.mGetPoint);
            tv_get_location.setText(Html.fromHtml("<font color='#A3A3A3'>取车地点:  </font>" + mSearchBean.getLocation));
            tv_get_location.setOnClickListener(this);

            tv_return_location = (TextView) header.findViewById(R.id.tv_return_location);
            tv_return_location.setTag(mSearchBean.mReturnPoint);
            tv_return_location.setText(Html.fromHtml("<font color='#A3A3A3'>还车地点:  </font>" + mSearchBean.returnLocation));
            tv_return_location.setOnClickListener(this);
            tv_duration_day = (TextView) header.findViewById(R.id.tv_duration_day);
            // Day count between pickup and return, from DateUtils.getDValue on the two millis
            // values.
            tv_duration_day.setText(DateUtils.getDValue(mSearchBean.getTime, mSearchBean.returnTime) + "天");
        }
        mRecycleAdapter.setHeaderView(header);
    }

    /**
     * Without a SearchBean both gestures are switched off, since refresh and loadMore both
     * dereference the bean.
     */
    private void initPullRefresh() {
        if (mSearchBean == null) {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
        } else {
            mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    refresh();
                }
            });
            mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    loadMore();
                }
            });
        }
    }

    /**
     * Asking for page 1 makes the presenter route the answer to onRefresh, which replaces the list
     * instead of appending to it.
     */
    protected void refresh() {
        mSearchBean.pageNo = 1;
        mPresenter.getCarSelectList(mSearchBean);
    }

    protected void loadMore() {
        // Increments before the request; onLoadMore rolls it back on failure, so a failed page is
        // asked for again on the next load-more.
        mSearchBean.pageNo++;
        mPresenter.getCarSelectList(mSearchBean);
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_car_select_list;
    }

    /**
     * On success, load-more stays enabled only while current < pages; for example, page 1 of 3
     * allows it and page 3 of 3 does not. Empty and error both show the empty view. Only error
     * finishes the refresh as failed, and error leaves the load-more setting unchanged.
     */
    @Override
    public void onRefresh(CarData mCarData, LoadingResult mException) {
        if (mException.mLoadingState == LoadingState.STATE_SUCCESS) {
            ll_empty.setVisibility(View.GONE);

            mRefreshLayout.finishRefresh(true);
            mRefreshLayout.setEnableLoadMore(mCarData.current < mCarData.pages);
        } else if (mException.mLoadingState == LoadingState.STATE_EMPTY) {
            mRefreshLayout.finishRefresh(true);
            mRefreshLayout.setEnableLoadMore(false);
            this.ll_empty.setVisibility(View.VISIBLE);
        } else {
            this.ll_empty.setVisibility(View.VISIBLE);
            mRefreshLayout.finishRefresh(false);
        }
        // error results carry no data
        if (mCarData != null) {
            mRecycleAdapter.setData(mCarData.records);
        }
    }

    /**
     * Handles every page after the first; on success the records go through addData rather than
     * setData, so the rows already shown are kept.
     */
    @Override
    public void onLoadMore(CarData mCarData, LoadingResult mException) {
        if (mException.mLoadingState == LoadingState.STATE_SUCCESS) {
            mRefreshLayout.finishLoadMore(true);
            // The presenter also reports an empty later page as success, so the data or its
            // records may be null; the list then ends.
            if (mCarData == null || mCarData.records == null) {
                mRefreshLayout.setEnableLoadMore(false);
                return;
            }
            mRefreshLayout.setEnableLoadMore(mCarData.current < mCarData.pages);
            mRecycleAdapter.addData(mCarData.records);
        } else {
            mSearchBean.pageNo--;
            mRefreshLayout.finishLoadMore(false);
        }
    }

    /**
     * Location taps open MapActivity, seeded with the tagged Point's lat and lng when one is set.
     * Time taps open a picker bounded by the current tags.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_get_location) {
            Intent mGetIntent = new Intent(getContext(), MapActivity.class);
            Object mGetTag = tv_get_location.getTag();
            if (mGetTag != null) {
                Point mGetPoint = (Point) mGetTag;
                mGetIntent.putExtra("lat", mGetPoint.lat);
                mGetIntent.putExtra("lng", mGetPoint.lng);
            }
            // The request code marks pickup or return in onActivityResult.
            startActivityForResult(mGetIntent, Constant.RESUST_GET_LOCTION_CODE);
        } else if (view.getId() == R.id.tv_return_location) {
            Intent mReturnIntent = new Intent(getContext(), MapActivity.class);
            Object mReturnTag = tv_return_location.getTag();
            if (mReturnTag != null) {
                Point mReturnPoint = (Point) mReturnTag;
                mReturnIntent.putExtra("lat", mReturnPoint.lat);
                mReturnIntent.putExtra("lng", mReturnPoint.lng);
            }
            startActivityForResult(mReturnIntent, Constant.RESUST_RETURN_LOCTION_CODE);
        } else if (view.getId() == R.id.tv_get_time) {//出发日期
            // The pickup picker starts at the tagged time and allows from now plus Constant.HOUR *
            // 2 up to three Constant.YEAR further on. That lower bound matches the one
            // canSelectCar checks.
            DialogUtils.showChooseTime(getContext(), "取车时间", (Long) view.getTag(), System.currentTimeMillis() + Constant.HOUR * 2, System.currentTimeMillis() + Constant.YEAR * 3 + Constant.HOUR * 2, new OnCarTimeSelectListener(view));
        } else if (view.getId() == R.id.tv_return_time) {
            // The return window is measured from the pickup tag, not from now. For a pickup tag T,
            // it runs from T + Constant.HOUR / 2 to T + Constant.HOUR / 2 + Constant.YEAR * 3.
            DialogUtils.showChooseTime(getContext(), "还车时间", (Long) view.getTag(), (Long) tv_get_time.getTag() + Constant.HOUR / 2, (Long) tv_get_time.getTag() + Constant.HOUR / 2 + Constant.YEAR * 3, new OnCarTimeSelectListener(view));
        }
    }

    /**
     * Picker callback bound to the tapped view (mView from OnTimeListener). It writes the chosen
     * millis into that view's tag, updates the bean and reloads page 1.
     */
    private class OnCarTimeSelectListener extends OnTimeListener {

        public OnCarTimeSelectListener(View view) {
            super(view);
        }

        @Override
        public void onTimeSelect(Calendar date) {
            long mSelectTime = date.getTimeInMillis();
            mView.setTag(mSelectTime);
            // A new pickup time moves the return time to one DateUtils.DAY later; for example, a
            // pickup at 10:00 gives a return at 10:00 the next day. The return tag, text and day
            // count are all reset to match.
            if (mView == tv_get_time) {//修改出发时间,还车时间需要后移一天
                mSearchBean.getTime = mSelectTime;
                tv_get_time.setText(DateUtils.formatOrderDetail(mSelectTime));
                date.setTime(new Date(mSelectTime + DateUtils.DAY));
                mSelectTime = date.getTimeInMillis();
                //修改还车时间
                mSearchBean.returnTime = mSelectTime;
                tv_return_time.setTag(mSelectTime);
                tv_return_time.setText(DateUtils.formatOrderDetail(mSelectTime));
                tv_duration_day.setText(DateUtils.getDValue((Long) tv_get_time.getTag(), (Long) tv_return_time.getTag()) + "天");
                // Reopens the return picker, whose window is already computed from the pickup tag
                // set just above.
                CarSelectActivity.this.onClick(tv_return_time);
            } else {
                mSearchBean.returnTime = mSelectTime;
                tv_duration_day.setText(DateUtils.getDValue((Long) tv_get_time.getTag(), (Long) tv_return_time.getTag()) + "天");
                tv_return_time.setText(DateUtils.formatOrderDetail(mSelectTime));
            }
            // In the pickup branch this load starts while the return picker is open, so choosing a
            // return time then loads the list a second time.
            mSearchBean.isShow = true;
            refresh();
        }
    }

    /**
     * A location is applied only when the result code is 1000 and the request code is one of the
     * two location codes. A null point leaves the header and the bean unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.RESUST_GET_LOCTION_CODE && resultCode == 1000) {
            // The new location goes into the SearchBean, which is passed on, and the list reloads.
            Point mPoint = (Point) data.getSerializableExtra("point");
            if (mPoint != null) {
                tv_get_location.setTag(mPoint);
                // Both the shown text and the stored location string are snippet followed by
                // title.
                tv_get_location.setText(Html.fromHtml("<font color='#A3A3A3'>取车地点:  </font>" + mPoint.snippet + mPoint.title));
                mSearchBean.mGetPoint = mPoint;
                mSearchBean.getLocation = mPoint.snippet + mPoint.title;
                refresh();
            }
        } else if (requestCode == Constant.RESUST_RETURN_LOCTION_CODE && resultCode == 1000) {
            Point mPoint = (Point) data.getSerializableExtra("point");
            if (mPoint != null) {
                tv_return_location.setTag(mPoint);
                tv_return_location.setText(Html.fromHtml("<font color='#A3A3A3'>还车地点:  </font>" + mPoint.snippet + mPoint.title));
                mSearchBean.mReturnPoint = mPoint;
                mSearchBean.returnLocation = mPoint.snippet + mPoint.title;
                refresh();
            }
        }
    }

    /**
     * The check runs against the current clock, so a pickup that was valid when picked can fail
     * later. For example, a pickup set Constant.HOUR * 2 ahead fails as soon as any time has
     * passed.
     */
    private boolean canSelectCar() {
        long mDValue = mSearchBean.getTime - System.currentTimeMillis();
        return mDValue >= Constant.HOUR * 2;
    }

    /**
     * The car's clickUrl is sent as a click event before any screen opens. A saleable value of 1
     * goes to order placement with only the bean; any other value goes to recommendations with the
     * Car too. productId is written into the shared bean, so it stays there for later taps.
     */
    @Override
    public void onItemClick(int position, Object data) {
        if (!canSelectCar()) {
            ToastUtils.showSingle("取车时间须在两小时后,请修改后重试");
        } else {
            Car mCar = (Car) data;
            EventManager.getInstance().sendClickEvent(mCar.clickUrl);
            Intent mIntent = null;
            if (mCar.saleable == 1) {
                mIntent = new Intent(this, OrderPlaceActivity.class);
            } else {
                mIntent = new Intent(this, CarRecommendActivity.class);
                mIntent.putExtra("Car", mCar);
            }
            //传递productId
            mSearchBean.productId = mCar.productId;
            mIntent.putExtra("SearchBean", mSearchBean);
            startActivity(mIntent);
        }
    }
}

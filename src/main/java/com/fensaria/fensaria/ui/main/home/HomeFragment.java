/*
 * Drives the home booking screen: a banner and a two-column grid of featured cars, pickup and
 * return location and time pickers, and a city chooser, which together build a SearchBean for the
 * car list, keyword search or order screens. bindView registers for EventBus Point events, wires
 * the views and asks the presenter for the banner list for the selected city. onFocusList then
 * always requests the car grid, whose result arrives in onHotCars. Selected state lives in view
 * tags: Long pickup and return millis on the two time rows and Point objects on the location
 * views. City or location changes arrive from EventBus, activity results and an asynchronous
 * reverse-geocode callback.
 */
package com.fensaria.fensaria.ui.main.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.fensaria.fensaria.BuildConfig;
import com.fensaria.fensaria.GlideImageLoader;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.statistics.EventManager;
import com.fensaria.fensaria.ui.base.BaseFragment;
import com.fensaria.fensaria.ui.base.BaseRecyclerAdapter;
import com.fensaria.fensaria.ui.base.Constant;
import com.fensaria.fensaria.ui.main.home.city.City;
import com.fensaria.fensaria.ui.main.home.city.CityActivity;
import com.fensaria.fensaria.ui.main.home.keysearch.KeySearchActivity;
import com.fensaria.fensaria.ui.main.home.keysearch.SearchBean;
import com.fensaria.fensaria.ui.main.home.map.MapActivity;
import com.fensaria.fensaria.ui.main.home.map.Point;
import com.fensaria.fensaria.ui.main.home.orderplace.OrderPlaceActivity;
import com.fensaria.fensaria.ui.main.home.select.CarSelectActivity;
import com.fensaria.fensaria.ui.web.WebActivity;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.util.DateUtils;
import com.fensaria.fensaria.util.DialogUtils;
import com.fensaria.fensaria.util.LocationManager;
import com.fensaria.fensaria.util.ToastUtils;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the presenter view callbacks plus click, geocode, grid item, banner click and banner
 * page listeners, so every event on the screen lands in this class.
 */
public class HomeFragment extends BaseFragment<HomeContract.Presenter> implements HomeContract.View, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, BaseRecyclerAdapter.OnItemClickListener, OnBannerListener, ViewPager.OnPageChangeListener {
    private RecyclerView mRecyclerView;
    private HotCarAdapter mRecycleAdapter;
    private Banner mBanner;

    private TextView tv_car_select;

    /**
     * Its plain tag holds the location string for keyword search, and its keyed tags
     * (R.id.tv_get_location and R.id.tv_return_location) hold the Points set after a city
     * reverse-geocode.
     */
    private TextView tv_keyword;

    /**
     * Shows the selected city name; tapping it opens the city list.
     */
    private TextView tv_location;

    /**
     * Its tag holds the return Point, kept as a separate clone of the pickup Point so editing one
     * does not change the other.
     */
    private TextView tv_return_location;

    /**
     * Its tag holds the pickup Point that is copied into every SearchBean built here.
     */
    private TextView tv_get_location;

    /**
     * The row's tag holds the pickup time as Long millis; clicks, the picker and canSelectCar all
     * read it from there.
     */
    private RelativeLayout rl_get_time;
    private TextView tv_get_time_day;
    private TextView tv_get_time_hour;

    private TextView tv_duration_day;

    /**
     * The row's tag holds the return time as Long millis, set by setTime and by the time picker.
     */
    private RelativeLayout rl_return_time;
    private TextView tv_return_time_day;
    private TextView tv_return_time_hour;
    private RelativeLayout rl_hotcar;
    /**
     * Shown and hidden together with rl_hotcar in onHotCars.
     */
    View v_line_white;

    /**
     * City code for which the banner list was last requested; compared with LocationManager's code
     * so the banner is refetched only when the city actually changes.
     */
    private String mLastCityCode;

    @Override
    public HomeContract.Presenter getPresenter() {
        return new HomePresenter();
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        // EventBus throws if an object registers twice, so the check keeps a repeated bindView
        // from crashing; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mRecyclerView = findViewById(R.id.mRecyclerView);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // With nested scrolling off the grid does not scroll by itself and moves with the outer
        // scrolling layout.
        mRecyclerView.setNestedScrollingEnabled(false);//不可滑动
        mRecycleAdapter = new HotCarAdapter();
        mRecyclerView.setAdapter(mRecycleAdapter);
        mRecycleAdapter.setOnItemClickListener(this);

        initBanner();
        // Must run before the times are read anywhere, because it writes the Long tags that
        // onClick and canSelectCar cast.
        initPlaceOrderInfo();
        // Recorded before the first fetch so later city events are compared against the city this
        // request used.
        mLastCityCode = LocationManager.getInstance().getSelectCityCode();

        // Starts the load chain: the car grid is requested only after this result reaches
        // onFocusList.
        mPresenter.getFocusList("10011", mLastCityCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(Point mPoint) {
        if (mPoint.status == 1) {
            tv_get_location.setText(mPoint.snippet);
            tv_get_location.setTag(mPoint);

            // The return location starts equal to pickup but as its own object.
            Point mReturnPoint = mPoint.clone();
            tv_return_location.setText(mReturnPoint.snippet);
            tv_return_location.setTag(mReturnPoint);
            // Only a different city code refreshes the city label and banner; the grid then
            // follows from onFocusList.
            if (!LocationManager.getInstance().getSelectCityCode().equals(mLastCityCode)) {
                tv_location.setText(LocationManager.getInstance().getSelectCity());
                mLastCityCode = LocationManager.getInstance().getSelectCityCode();
                mPresenter.getFocusList("10011", mLastCityCode);
            }

        } else {
            showLocationChange(getActivity(), mPoint);
        }
    }


    /**
     * The dialog cannot be dismissed by tapping outside; the negative button closes it with
     * nothing changed. Confirming marks the Point with status 1, stores a City built from its
     * code, name and coordinates as the selection, then calls onUserEvent so the first branch
     * updates both locations and, if the code changed, the banner.
     */
    private void showLocationChange(Activity mActivity, Point mPoint) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        mBuilder.setTitle("温馨提示");
        mBuilder.setMessage("当前位置发生了改变,确定定位到当前城市?");
        mBuilder.setCancelable(false);
        mBuilder.setNegativeButton("稍后再说", null);
        mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                mPoint.status = 1;
                City mCity = new City();
                mCity.cityNo = mPoint.cityCode;
                mCity.city = mPoint.city;
                mCity.lat = String.valueOf(mPoint.lat);
                mCity.lng = String.valueOf(mPoint.lng);
                LocationManager.getInstance().setSelectCity(mCity);
                onUserEvent(mPoint);
            }
        });

        // AlertDialog.getButton returns null until the dialog is shown, so the button colors are
        // set after show().
        AlertDialog dialog = mBuilder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(mActivity.getResources().getColor(R.color.common_blue));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mActivity.getResources().getColor(R.color.gray_a3));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Binds the booking form, sets its defaults (keyword location tag, city label, default times)
     * and hooks each field to onClick.
     */
    private void initPlaceOrderInfo() {
        v_line_white = findViewById(R.id.v_line_white);
        rl_hotcar = findViewById(R.id.rl_hotcar);
        tv_car_select = findViewById(R.id.tv_car_select);
        tv_car_select.setOnClickListener(this);

        tv_keyword = findViewById(R.id.tv_keyword);
        tv_keyword.setOnClickListener(this);
        tv_keyword.setTag("北京市首都机场T3");

        tv_location = findViewById(R.id.tv_location);
        tv_location.setText(LocationManager.getInstance().getSelectCity());
        tv_location.setOnClickListener(this);

        tv_return_location = findViewById(R.id.tv_return_location);
        tv_return_location.setOnClickListener(this);

        tv_get_location = findViewById(R.id.tv_get_location);
        tv_get_location.setOnClickListener(this);

        rl_get_time = findViewById(R.id.rl_get_time);
        tv_get_time_day = findViewById(R.id.tv_get_time_day);
        tv_get_time_hour = findViewById(R.id.tv_get_time_hour);

        tv_duration_day = findViewById(R.id.tv_duration_day);

        rl_return_time = findViewById(R.id.rl_return_time);
        tv_return_time_day = findViewById(R.id.tv_return_time_day);
        tv_return_time_hour = findViewById(R.id.tv_return_time_hour);
        setTime();

        // Outside release builds, tapping the duration text opens TestLocationActivity; release
        // builds leave it inert.
        if (!BuildConfig.BUILD_TYPE.equals("release")) {
            tv_duration_day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent(getContext(), TestLocationActivity.class);
                    startActivity(mIntent);
                }
            });
        }
    }

    /**
     * Defaults pickup to tomorrow 10:00 and return to one day later. Example: opened Monday 15:30,
     * hour and minute become 10:00, the day advances to Tuesday for pickup, then to Wednesday for
     * return, and the duration text is DateUtils.getDValue of the two values with "天" appended.
     * Only hour and minute are set, so seconds and milliseconds keep the current values.
     */
    private void setTime() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, 10);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        long mGetTime = mCalendar.getTimeInMillis();
        rl_get_time.setTag(mGetTime);
        tv_get_time_day.setText(DateUtils.formatHomeMonth(mGetTime));
        tv_get_time_hour.setText(DateUtils.getWeek(mCalendar.get(Calendar.DAY_OF_WEEK)) + " " + DateUtils.formatHomeTime(mGetTime));
        rl_get_time.setOnClickListener(this);

        // Advances the same Calendar, so return is exactly one calendar day after pickup.
        mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        long mReturnTime = mCalendar.getTimeInMillis();
        rl_return_time.setTag(mReturnTime);
        tv_return_time_day.setText(DateUtils.formatHomeMonth(mReturnTime));
        tv_return_time_hour.setText(DateUtils.getWeek(mCalendar.get(Calendar.DAY_OF_WEEK)) + " " + DateUtils.formatHomeTime(mReturnTime));
        rl_return_time.setOnClickListener(this);

        tv_duration_day.setText(DateUtils.getDValue(mGetTime, mReturnTime) + "天");
    }

    /**
     * Configures the banner as auto-playing every 2000 ms with a centered circle indicator, routes
     * clicks and page changes back to this fragment, and sizes it from the screen width.
     */
    private void initBanner() {
        mBanner = findViewById(R.id.banner);
        // 设置banner样式
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.isAutoPlay(true);
        mBanner.setDelayTime(2000);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        mBanner.setOnBannerListener(this);
        mBanner.setOnPageChangeListener(this);

        ViewGroup.LayoutParams mBannerLayoutParams = mBanner.getLayoutParams();
        mBannerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is 36% of screen width, truncated: a 1080 px wide screen gives (int) 388.8 = 388
        // px.
        mBannerLayoutParams.height = (int) (ContextUtils.getSreenWidth() * 0.36);
        mBanner.setLayoutParams(mBannerLayoutParams);

        // 下面的图片轮播指示 小圆点 布局
        LinearLayout mIndicator = mBanner.findViewById(com.youth.banner.R.id.circleIndicator);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIndicator.getLayoutParams();
        // Lifts the indicator dots by 8 dp on top of whatever bottom margin the library layout
        // already gives them.
        layoutParams.bottomMargin = ContextUtils.dip2px(getContext(), 8) + layoutParams.bottomMargin;
        mIndicator.setLayoutParams(layoutParams);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void onHotCars(List<HotCar> mList, LoadingResult mLoadingResult) {
        if (mLoadingResult.mLoadingState == LoadingState.STATE_SUCCESS) {
            v_line_white.setVisibility(View.VISIBLE);
            rl_hotcar.setVisibility(View.VISIBLE);
            mRecycleAdapter.setData(mList);
        } else if (mLoadingResult.mLoadingState == LoadingState.STATE_EMPTY) {
            rl_hotcar.setVisibility(View.GONE);
            v_line_white.setVisibility(View.GONE);
            mRecycleAdapter.setData(mList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-play is started here and stopped in onPause, so the banner only rotates while the
        // fragment is visible.
        mBanner.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBanner.stopAutoPlay();
    }

    @Override
    public void onFocusList(List<HotCar> mList, LoadingResult mLoadingResult) {
        if (mLoadingResult.mLoadingState == LoadingState.STATE_SUCCESS || mLoadingResult.mLoadingState == LoadingState.STATE_EMPTY) {
            mBanner.setTag(mList);
            List<String> mImages = new ArrayList<>();
            for (HotCar mHotCar : mList) {
                mImages.add(mHotCar.img);
            }
            mBanner.setImages(mImages);
            mBanner.start();
        }
        // Runs whatever the banner state, so the car grid loads even when the banner request
        // fails; it uses the current selected city code.
        mPresenter.getHotCars("10012", LocationManager.getInstance().getSelectCityCode());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_get_time://选择提车时间
                // Pickup can be chosen from now + 2 hours to now + 3 years + 2 hours, starting at
                // the current pickup tag.
                DialogUtils.showChooseTime(getContext(), "取车时间", (Long) view.getTag(), System.currentTimeMillis() + Constant.HOUR * 2, System.currentTimeMillis() + Constant.YEAR * 3 + Constant.HOUR * 2, new OnHomeTimeSelectListener(view));
                break;
            case R.id.rl_return_time://选择还车时间
                // Return is bounded by the pickup tag: with pickup Tuesday 10:00 the earliest
                // return is Tuesday 10:30 and the latest 3 years after that.
                DialogUtils.showChooseTime(getContext(), "还车时间", (Long) view.getTag(), (Long) rl_get_time.getTag() + Constant.HOUR / 2, (Long) rl_get_time.getTag() + Constant.HOUR / 2 + Constant.YEAR * 3, new OnHomeTimeSelectListener(view));
                break;
            case R.id.tv_car_select://选择车型
                // Same two-hour rule as the grid items; the car list is not opened until the
                // pickup time is moved.
                if (!canSelectCar()) {
                    ToastUtils.showSingle("取车时间须在两小时后,请修改后重试");
                    return;
                }
                Intent mCarIntent = new Intent(getContext(), CarSelectActivity.class);
                SearchBean mCarSearchBean = new SearchBean();
                mCarSearchBean.cityNo = LocationManager.getInstance().getSelectCityCode();
                // Locations are sent as the displayed text, trimmed, while the Points come from
                // the view tags.
                mCarSearchBean.getLocation = tv_get_location.getText().toString().trim();
                mCarSearchBean.returnLocation = tv_return_location.getText().toString().trim();
                mCarSearchBean.getTime = (long) rl_get_time.getTag();
                mCarSearchBean.returnTime = (long) rl_return_time.getTag();
                mCarSearchBean.mGetPoint = (Point) tv_get_location.getTag();
                mCarSearchBean.mReturnPoint = (Point) tv_return_location.getTag();
                mCarIntent.putExtra("SearchBean", mCarSearchBean);
                startActivity(mCarIntent);
                break;
            case R.id.tv_keyword:
                Intent mKeywordIntent = new Intent(getContext(), KeySearchActivity.class);
                SearchBean mSearchBean = new SearchBean();
                mSearchBean.cityNo = LocationManager.getInstance().getSelectCityCode();
                // Keyword search uses the location stored on tv_keyword's tag, not the pickup
                // field, with the same value for return.
                mSearchBean.getLocation = (String) tv_keyword.getTag();
                mSearchBean.returnLocation = mSearchBean.getLocation;
                // Keyword search always gets fresh defaults of tomorrow 10:00 and the day after,
                // ignoring the times the user picked.
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.set(Calendar.HOUR_OF_DAY, 10);
                mCalendar.set(Calendar.MINUTE, 0);
                mCalendar.add(Calendar.DAY_OF_YEAR, 1);
                mSearchBean.getTime = mCalendar.getTimeInMillis();
                mCalendar.add(Calendar.DAY_OF_YEAR, 1);
                mSearchBean.returnTime = mCalendar.getTimeInMillis();
                // These keyed tags are only set in onRegeocodeSearched, so before a city is chosen
                // both Points are null.
                mSearchBean.mGetPoint = (Point) tv_keyword.getTag(R.id.tv_get_location);
                mSearchBean.mReturnPoint = (Point) tv_keyword.getTag(R.id.tv_return_location);
                mKeywordIntent.putExtra("SearchBean", mSearchBean);
                startActivity(mKeywordIntent);
                break;
            case R.id.tv_return_location:
                Intent mReturnIntent = new Intent(getContext(), MapActivity.class);
                Object mReturnTag = tv_return_location.getTag();
                // The map opens at the current Point's coordinates when one exists, otherwise
                // without them; the choice returns to onActivityResult.
                if (mReturnTag != null) {
                    Point mReturnPoint = (Point) mReturnTag;
                    mReturnIntent.putExtra("lat", mReturnPoint.lat);
                    mReturnIntent.putExtra("lng", mReturnPoint.lng);
                }
                startActivityForResult(mReturnIntent, Constant.RESUST_RETURN_LOCTION_CODE);
                break;
            case R.id.tv_get_location:
                Intent mGetIntent = new Intent(getContext(), MapActivity.class);
                Object mGetTag = tv_get_location.getTag();
                if (mGetTag != null) {
                    Point mGetPoint = (Point) mGetTag;
                    mGetIntent.putExtra("lat", mGetPoint.lat);
                    mGetIntent.putExtra("lng", mGetPoint.lng);
                }
                startActivityForResult(mGetIntent, Constant.RESUST_GET_LOCTION_CODE);
                break;
            case R.id.tv_location:
                Intent mLocationIntent = new Intent(getContext(), CityActivity.class);
                // The chosen city comes back through onActivityResult, where it also starts the
                // reverse geocode.
                startActivityForResult(mLocationIntent, Constant.RESUST_CITY_CODE);
                break;
        }
    }

    /**
     * True when pickup is at least two hours away. Example: now 08:30, pickup 10:00 gives 90
     * minutes, below 2 hours, so false.
     */
    private boolean canSelectCar() {
        long mDValue = (long) rl_get_time.getTag() - System.currentTimeMillis();
        if (mDValue < Constant.HOUR * 2) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Handles a time picked in the dialog opened from one of the two time rows; the row passed to
     * the constructor decides which branch runs.
     */
    private class OnHomeTimeSelectListener extends OnTimeListener {

        public OnHomeTimeSelectListener(View mView) {
            super(mView);
        }

        @Override
        public void onTimeSelect(Calendar mCalendar) {
            long timeInMillis = mCalendar.getTimeInMillis();
            // The chosen millis become the clicked row's tag before any branch runs, so the
            // duration calculations below already read the new value.
            mView.setTag(timeInMillis);
            if (mView == rl_get_time) {
                tv_get_time_day.setText(DateUtils.formatHomeMonth(timeInMillis));
                tv_get_time_hour.setText(DateUtils.getWeek(mCalendar.get(Calendar.DAY_OF_WEEK)) + " " + DateUtils.formatHomeTime(timeInMillis));
                // A new pickup resets return to pickup plus DateUtils.DAY and updates its labels
                // and the duration.
                mCalendar.setTime(new Date(DateUtils.DAY + timeInMillis));
                timeInMillis = mCalendar.getTimeInMillis();
                rl_return_time.setTag(timeInMillis);
                tv_return_time_day.setText(DateUtils.formatHomeMonth(timeInMillis));
                tv_return_time_hour.setText(DateUtils.getWeek(mCalendar.get(Calendar.DAY_OF_WEEK)) + " " + DateUtils.formatHomeTime(timeInMillis));
                tv_duration_day.setText(DateUtils.getDValue((long) rl_get_time.getTag(), (long) rl_return_time.getTag()) + "天");
                // Opens the return picker right away, bounded by the new pickup time, so the user
                // picks return next.
                HomeFragment.this.onClick(rl_return_time);
            } else {
                tv_duration_day.setText(DateUtils.getDValue((long) rl_get_time.getTag(), (long) rl_return_time.getTag()) + "天");
                tv_return_time_day.setText(DateUtils.formatHomeMonth(timeInMillis));
                tv_return_time_hour.setText(DateUtils.getWeek(mCalendar.get(Calendar.DAY_OF_WEEK)) + " " + DateUtils.formatHomeTime(timeInMillis));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes tell the pickup map, the return map and the city list apart. A result code
        // of 1000 is taken as a selection, and data is then dereferenced without a null check.
        if (requestCode == Constant.RESUST_GET_LOCTION_CODE && resultCode == 1000) {
            // Map results are shown as snippet followed by title, unlike the EventBus path, which
            // shows the snippet alone.
            Point mPoint = (Point) data.getSerializableExtra("point");
            if (mPoint != null) {
                tv_get_location.setTag(mPoint);
                tv_get_location.setText(mPoint.snippet + mPoint.title);
            }
        } else if (requestCode == Constant.RESUST_RETURN_LOCTION_CODE && resultCode == 1000) {
            Point mPoint = (Point) data.getSerializableExtra("point");
            if (mPoint != null) {
                tv_return_location.setTag(mPoint);
                tv_return_location.setText(mPoint.snippet + mPoint.title);
            }
        } else if (requestCode == Constant.RESUST_CITY_CODE && resultCode == 1000) {
            City mCity = (City) data.getSerializableExtra("city");
            if (mCity != null) {
                tv_location.setText(mCity.city);
                // The city is stored before the comparison, so the check sees the new code against
                // the code of the last banner request.
                LocationManager.getInstance().setSelectCity(mCity);
                if (!LocationManager.getInstance().getSelectCityCode().equals(mLastCityCode)) {
                    mLastCityCode = LocationManager.getInstance().getSelectCityCode();
                    mPresenter.getFocusList("10011", mLastCityCode);
                }
                // Runs even when the city is unchanged, so choosing a city always resets both
                // locations to that city's address.
                convert(mCity);
            }
        }
    }

    /**
     * Starts an asynchronous reverse geocode of the city's coordinates within 200 m; the answer
     * arrives in onRegeocodeSearched. Double.parseDouble throws if lat or lng is null or not a
     * number.
     */
    private void convert(City mCity) {
        LatLonPoint mLatLonPoint = new LatLonPoint(Double.parseDouble(mCity.lat), Double.parseDouble(mCity.lng));
        RegeocodeQuery query = new RegeocodeQuery(mLatLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个 GeocodeSearch.AMAP表示是国测局坐标系还是GPS原生坐标系
        GeocodeSearch geocoderSearch = new GeocodeSearch(getContext());
        geocoderSearch.setOnGeocodeSearchListener(this);
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求


    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // On any code other than 1000 both location texts are cleared, while their Point tags stay
        // as they were.
        if (rCode != 1000) {
            tv_get_location.setText("");
            tv_return_location.setText("");
        } else {
            // The address comes from the result, but the coordinates come from the selected city
            // in LocationManager, not from the geocode.
            RegeocodeAddress mAddress = regeocodeResult.getRegeocodeAddress();
            Point mGetPoint = new Point();
            mGetPoint.title = "";
            mGetPoint.snippet = mAddress.getFormatAddress();
            // Updates the keyword search location and the keyed Points that the keyword search
            // click reads.
            tv_keyword.setTag(mGetPoint.snippet);
            mGetPoint.lng = Double.parseDouble(LocationManager.getInstance().mSelectCity.lng);
            mGetPoint.lat = Double.parseDouble(LocationManager.getInstance().mSelectCity.lat);
            tv_get_location.setText(mGetPoint.snippet);
            tv_get_location.setTag(mGetPoint);
            tv_keyword.setTag(R.id.tv_get_location, mGetPoint);

            // Return gets its own clone, as in onUserEvent.
            Point mReturnPoint = mGetPoint.clone();
            tv_return_location.setText(mReturnPoint.snippet);
            tv_return_location.setTag(mReturnPoint);
            tv_keyword.setTag(R.id.tv_return_location, mReturnPoint);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onItemClick(int position, Object data) {
        if (!canSelectCar()) {
            ToastUtils.showSingle("取车时间须在两小时后,请修改后重试");
            return;
        }

        EventManager.getInstance().sendClickEvent(((HotCar) data).cm);

        Intent mIntent = new Intent(getContext(), OrderPlaceActivity.class);
        SearchBean mCarSearchBean = new SearchBean();
        mCarSearchBean.cityNo = LocationManager.getInstance().getSelectCityCode();
        mCarSearchBean.getLocation = tv_get_location.getText().toString().trim();
        mCarSearchBean.returnLocation = tv_return_location.getText().toString().trim();
        mCarSearchBean.getTime = (long) rl_get_time.getTag();
        mCarSearchBean.returnTime = (long) rl_return_time.getTag();
        mCarSearchBean.productId = ((HotCar) data).pid;
        mCarSearchBean.mGetPoint = (Point) tv_get_location.getTag();
        mCarSearchBean.mReturnPoint = (Point) tv_return_location.getTag();
        mIntent.putExtra("SearchBean", mCarSearchBean);
        startActivity(mIntent);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        Object tag = mBanner.getTag();
        if (tag != null) {
            List<HotCar> mCars = (List<HotCar>) tag;
            if (i < mCars.size()) {
                HotCar mHotCar = mCars.get(i);
                EventManager.getInstance().sendShowEvent(mHotCar.pm);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void OnBannerClick(int i) {
        Object tag = mBanner.getTag();
        if (tag != null) {
            List<HotCar> mCars = (List<HotCar>) tag;
            if (i < mCars.size()) {
                HotCar mHotCar = mCars.get(i);
                EventManager.getInstance().sendClickEvent(mHotCar.cm);
                if (!TextUtils.isEmpty(mHotCar.lp)) {
                    Intent mIntent = new Intent(getContext(), WebActivity.class);
                    mIntent.putExtra("url", mHotCar.lp);
                    startActivity(mIntent);
                }
            }
        }
    }


}

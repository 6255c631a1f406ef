/*
 * Lets the user pick a nearby place on a map and hands it back to the caller. The starting centre
 * comes from the "lat"/"lng" extras. Whenever the camera stops moving, its centre becomes
 * mCenterLatLng and refresh() asks for the first page of points of interest within 1000 m, while
 * loadMore() asks for later pages around the same centre. onPoiSearched turns each reply into
 * Point objects and either replaces or extends the adapter's list, with the shared page field
 * telling the requests apart. The confirm button returns the checked point only if its city code
 * matches the selected city, and the search bar and locate button move the camera.
 */
package com.fensaria.fensaria.ui.main.home.map;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.base.BaseAdapter;
import com.fensaria.fensaria.ui.main.home.search.SearchActivity;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.util.LocationManager;
import com.fensaria.fensaria.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {
    private MapView mMapView;
    private AMap mAMap;
    /**
     * Starting centre from the intent extras; bindView moves the camera here and seeds
     * mCenterLatLng with it.
     */
    private double lat;
    private double lng;

    private View rl_search;

    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutmanager;
    private BaseAdapter mRecycleAdapter;

    /**
     * Last page number requested: refresh() resets it to 1 and loadMore() raises it before
     * sending, so a reply whose page is above this value belongs to a superseded load-more.
     */
    private int page = 1;

    /**
     * Centre of the 1000 m search circle, set from the start coordinates and then from every
     * finished camera move, and read by both refresh() and loadMore().
     */
    private LatLng mCenterLatLng;

    private ImageView iv_location;
    /**
     * Latest fix from the location layer; it stays null until the first one arrives, so the locate
     * button does nothing before then.
     */
    private Location mLocation;
    private TextView tv_right;

    /**
     * No presenter backs this screen.
     */
    @Override
    public Object getPresenter() {
        return null;
    }


    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        // These fallback coordinates are used when the caller passes no "lat" or "lng" extra.
        lat = getIntent().getDoubleExtra("lat", 39.894036);
        lng = getIntent().getDoubleExtra("lng", 116.475638);
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tv_right = findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setTextColor(ContextUtils.getColor(R.color.black));
        tv_right.setOnClickListener(this);

        iv_location = findViewById(R.id.iv_location);
        iv_location.setOnClickListener(this);

        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("位置");
        tv_title.setTextColor(ContextUtils.getColor(R.color.black));
        mMapView = (MapView) findViewById(R.id.mMapView);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        mAMap = mMapView.getMap();

        //定位
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        myLocationStyle.myLocationType(0);
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        mAMap.setMyLocationStyle(myLocationStyle);

        //UiSettings
        UiSettings mUiSettings = mAMap.getUiSettings();
        //默认显示true；是否显示定位按钮（显示后点击可定位到当前的位置)
        mUiSettings.setMyLocationButtonEnabled(false);
        //缩放按钮默认显示，true，显示；反之，不显示
        mUiSettings.setZoomControlsEnabled(false);
        //手势控制
        mUiSettings.setRotateGesturesEnabled(false);
        //设置是否可以显示定位层
        mAMap.setMyLocationEnabled(true);

        //地图缩放级别
        CameraUpdate mCameraUpdate = CameraUpdateFactory.zoomTo(17);
        mAMap.animateCamera(mCameraUpdate);

        //设置地图定位的监听接口
        mAMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // The fix is only stored here; the camera moves to it only when the locate button
                // is pressed.
                mLocation = location;
            }
        });

        //重新定位到指定位置
        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)));


        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Log.i("MapActivity", "onCameraChange");
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.i("MapActivity", "onCameraChangeFinish:" + cameraPosition.target.toString());
                // Each finished pan, zoom or programmatic move reloads the list for the new centre
                // from page 1, replacing earlier results.
                mCenterLatLng = cameraPosition.target;
                refresh();
            }
        });


        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        rl_search = findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);

        mLayoutmanager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutmanager);
        addItemDecoration(mRecyclerView);

        mRecycleAdapter = new PointAdapter();
        mRecyclerView.setAdapter(mRecycleAdapter);
        initPullRefresh();

        // Seeds the centre and loads the first page directly, so the list fills for the starting
        // point without relying on a camera callback.
        mCenterLatLng = new LatLng(lat, lng);
        refresh();
    }

    protected void refresh() {
        // Empty keyword, type and city leave the query bounded only by the search circle set
        // below. The page size of 20 is also the threshold that onRefresh and onLoadmore use to
        // decide whether more pages may exist.
        PoiSearch.Query mQuery = new PoiSearch.Query("", "", "");
        mQuery.setPageSize(20);
        page = 1;
        mQuery.setPageNum(page);
        PoiSearch poiSearch = new PoiSearch(this, mQuery);
        // Circle of radius 1000 metres around the current centre; results arrive asynchronously in
        // onPoiSearched on this activity.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mCenterLatLng.latitude, mCenterLatLng.longitude), 1000));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    protected void loadMore() {
        PoiSearch.Query mQuery = new PoiSearch.Query("", "", "");
        mQuery.setPageSize(20);
        // page is incremented before the request; the reply's own page marks it as an append.
        mQuery.setPageNum(++page);
        PoiSearch poiSearch = new PoiSearch(this, mQuery);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mCenterLatLng.latitude, mCenterLatLng.longitude), 1000));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Pull-to-refresh is wired to refresh() but switched off below, so reloads come only from
     * camera moves, while the load-more gesture calls loadMore().
     */
    private void initPullRefresh() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_search_map;
    }

    /**
     * The map view must receive each lifecycle call of the activity: onCreate is forwarded in
     * bindView and the rest in these overrides.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Uses the first checked point in the list; with none checked the tap does
                // nothing.
                for (Point mPoint : (List<Point>) mRecycleAdapter.getData()) {
                    if (mPoint.isChecked) {
                        // A point outside the currently selected city shows a warning toast and
                        // the screen stays open.
                        if (!mPoint.cityCode.equals(LocationManager.getInstance().getSelectCityCode())) {
                            ToastUtils.showSingle("该地区超出送车范围，请尝试其他地址");
                            break;
                        }

                        Intent mIntent = new Intent();
                        mIntent.putExtra("point", mPoint);
                        // Result code 1000 carries the chosen Point as the serializable "point"
                        // extra.
                        setResult(1000, mIntent);
                        finish();
                        break;
                    }
                }
                break;
            case R.id.rl_search:
                // The search screen is limited to the selected city code, and its result comes
                // back to onActivityResult under request 200.
                Intent mIntent = new Intent(this, SearchActivity.class);
                mIntent.putExtra("CityCode", LocationManager.getInstance().getSelectCityCode());
                startActivityForResult(mIntent, 200);
                break;
            case R.id.iv_location:
                if (mLocation != null) {
                    Log.i("MapActivity", "lat:" + mLocation.getLatitude() + ",lng:" + mLocation.getLongitude());
                    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mLocation.getLatitude(), mLocation.getLongitude())));
                }
                break;
        }
    }

    /**
     * Tracing the stale check: refresh sets page to 1 and a load-more raises it to 2, then a
     * second refresh sets it back to 1. The load-more's reply then has page 2 > 1 and is dropped
     * without lowering page. A failed page-3 request, by contrast, lowers page from 3 to 2, so the
     * next load-more asks for page 3 again.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int code) {
        List<Point> mPoints = new ArrayList<>();
        // 1000 is the search's success code; a failed search brings no result and keeps the list.
        // A failed load-more gives its page back, and so does a load-more reply that comes after
        // a refresh set page back to 1, as it belongs to the old area.
        if (code != 1000 || poiResult == null || poiResult.getQuery().getPageNum() > page) {
            if (page > 1) {
                page--;
            }
            mRefreshLayout.finishLoadMore(false);
            return;
        }
        // Each item becomes a new unchecked Point, so a replaced or appended page carries no
        // selection.
        for (PoiItem mItem : poiResult.getPois()) {
            Point mPoint = new Point();
            mPoint.cityCode=mItem.getCityCode();
            mPoint.title = mItem.getTitle();
            mPoint.lat = mItem.getLatLonPoint().getLatitude();
            mPoint.lng = mItem.getLatLonPoint().getLongitude();
            // When the province and city names match, the city is left out so the name is not
            // repeated; for example province "X", city "X", district "Y" and snippet "Z" give
            // "XYZ" rather than "XXYZ".
            if (mItem.getProvinceName().equals(mItem.getCityName())) {
                mPoint.snippet = mItem.getProvinceName() + mItem.getAdName() + mItem.getSnippet();
            } else {
                mPoint.snippet = mItem.getProvinceName() + mItem.getCityName() + mItem.getAdName() + mItem.getSnippet();
            }
            mPoints.add(mPoint);
        }

        // The reply's own page tells a refresh apart from a load-more, so a refresh's reply that
        // comes after a new load-more started still replaces the list.
        if (poiResult.getQuery().getPageNum() == 1) {
            onRefresh(mPoints);
        } else {
            onLoadmore(mPoints);
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {

    }

    /**
     * A full page of 20 leaves load-more open, while a shorter page, for example 7 items, marks
     * the end of data. Either way the items are appended after the existing rows.
     */
    private void onLoadmore(List<Point> mPoints) {
        if (mPoints.size() >= 20) {
            mRefreshLayout.finishLoadMore(true);
        } else {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        }
        mRecycleAdapter.addData(mPoints);
    }

    /**
     * The first page decides whether load-more is offered: 20 results turn it on, and fewer mean
     * the area's results fit in one page.
     */
    public void onRefresh(List<Point> mPoints) {
        if (mPoints.size() < 20) {
            mRefreshLayout.setEnableLoadMore(false);
        } else {
            mRefreshLayout.setEnableLoadMore(true);
        }
        // A new area may have more pages even after the last one ended its load-more.
        mRefreshLayout.setNoMoreData(false);
        // Replaces the whole list, which also drops the previous selection.
        mRecycleAdapter.setData(mPoints);
    }

    /**
     * recyclerView添加分隔线
     */
    protected void addItemDecoration(RecyclerView recyclerView) {
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recyclerview_line_diveider));
        recyclerView.addItemDecoration(itemDecorator);
    }

    /**
     * Only request 200 is handled: a Point returned by the search screen recentres the map, and
     * the finished camera move then reloads the list around it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCode) {

            switch (requestCode) {
                case 200:
                    if (data != null) {
                        Point mPoint = (Point) data.getSerializableExtra("point");

                        if (mPoint != null) {
                            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mPoint.lat, mPoint.lng)));
                        }
                        break;
                    }

            }
        }
    }
}

/*
 * Lets the user type a place keyword and lists matching places from AMap input tips, limited to
 * the city code passed in the launching intent. Each text change stores the trimmed keyword, shows
 * or hides the clear button, and restarts a 600 ms delayed handler message. When that message
 * fires, an empty keyword empties the list; otherwise an asynchronous input-tips request is sent
 * with this activity as its listener. Results arrive in onGetInputtips (or onPoiSearched), are
 * turned into Point objects, and replace the adapter's data through onRefresh. Pull-to-refresh and
 * load-more gestures are both switched off at setup, but onRefresh can switch load-more back on.
 * Tapping a row is handled by SearchAdapter.
 */
package com.fensaria.fensaria.ui.main.home.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.main.home.map.Point;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements TextWatcher, PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener {

    private TextView tv_cancle;
    private View iv_del;
    private EditText et_keyword;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private SearchAdapter mRecycleAdapter;
    /**
     * Read from the "CityCode" intent extra. It is passed to every input-tips query, and with
     * setCityLimit(true) tips are kept to that city.
     */
    private String mCityCode;
    private LinearLayoutManager mLayoutmanager;
    /**
     * Written on every text change and read only when the delayed message fires, so the query uses
     * the latest text rather than the text at the time the message was posted.
     */
    private String keyword;
    /**
     * Nothing changes it from 1, so every search result replaces the list through onRefresh rather
     * than being appended.
     */
    private int page = 1;

    @Override
    public Object getPresenter() {
        return null;
    }

    @Override
    protected void getIntentValue() {
        super.getIntentValue();
        Intent mIntent = getIntent();
        mCityCode = mIntent.getStringExtra("CityCode");
    }

    @Override
    public void bindView(Bundle savedInstanceState) {

        tv_cancle = findViewById(R.id.tv_cancle);
        iv_del = findViewById(R.id.iv_del);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        et_keyword = findViewById(R.id.et_keyword);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged as well, so after the debounce delay the
                // handler also empties the list.
                et_keyword.setText("");
                iv_del.setVisibility(View.GONE);
            }
        });
        mRefreshLayout = findViewById(R.id.mRefreshLayout);
        mRecyclerView = findViewById(R.id.mRecyclerView);

        mLayoutmanager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutmanager);
        addItemDecoration(mRecyclerView);
        mRecycleAdapter = new SearchAdapter(this);
        mRecyclerView.setAdapter(mRecycleAdapter);
        initPullRefresh();

        // The watcher is added last, because onTextChanged and the handler use iv_del,
        // mRefreshLayout and the adapter, which must already be set up.
        et_keyword.addTextChangedListener(this);

    }

    /**
     * Builds the query from the current keyword and city code. requestInputtipsAsyn returns at
     * once, and the tips are delivered later to onGetInputtips. The handler only calls this when
     * the keyword is non-empty.
     */
    protected void refresh() {

        InputtipsQuery inputquery = new InputtipsQuery(keyword, mCityCode);
        inputquery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(this, inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    protected void loadMore() {

    }

    private void initPullRefresh() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
        // Both gestures start disabled, so queries come only from the debounced handler; onRefresh
        // may enable load-more again when a batch holds 20 or more points.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_search;
    }

    protected void addItemDecoration(RecyclerView mRecyclerView) {
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.recyclerview_line_diveider));
        mRecyclerView.addItemDecoration(itemDecorator);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Trimming makes whitespace-only input count as empty: typing "  " hides the clear button
        // and, after the delay, empties the list.
        keyword = charSequence.toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            iv_del.setVisibility(View.GONE);
        } else {
            iv_del.setVisibility(View.VISIBLE);
        }
        // Debounce: only query once typing pauses
        if (mHandler.hasMessages(200)) {
            mHandler.removeMessages(200);
        }
        // For example, if "a" and then "b" are typed 300 ms apart, the pending message from "a" is
        // removed, so a single query runs 600 ms after "b".
        mHandler.sendEmptyMessageDelayed(200, 600);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Built with the no-argument constructor on the UI thread, so handleMessage runs on that
     * thread. It does not check msg.what; the only message sent is 200.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (TextUtils.isEmpty(keyword)) {
                // An empty keyword clears the list without a request; with size 0, onRefresh also
                // disables load-more.
                onRefresh(new ArrayList<Point>());
            } else {
                refresh();
            }

        }
    };

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Each PoiItem maps title, snippet and latitude/longitude into a Point, in the order the
        // result returns them.
        List<Point> mPoints = new ArrayList<>();
        for (PoiItem mItem : poiResult.getPois()) {
            Point mPoint = new Point();
            mPoint.title = mItem.getTitle();
            mPoint.lat = mItem.getLatLonPoint().getLatitude();
            mPoint.lng = mItem.getLatLonPoint().getLongitude();
            mPoint.snippet = mItem.getSnippet();
            mPoints.add(mPoint);
        }
        if (page == 1) {
            onRefresh(mPoints);
        } else {
            onLoadmore(mPoints);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    private void onLoadmore(List<Point> mPoints) {
        // A batch of 20 or more leaves load-more open; a smaller batch marks the end of the data.
        if (mPoints.size() >= 20) {
            mRefreshLayout.finishLoadMore(true);
        } else {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        }
        mRecycleAdapter.addData(mPoints);
    }

    /**
     * Replaces all rows. Load-more is enabled only for batches of at least 20: 20 points enable
     * it, 19 disable it.
     */
    public void onRefresh(List<Point> mPoints) {
        if (mPoints.size() < 20) {
            mRefreshLayout.setEnableLoadMore(false);
        } else {
            mRefreshLayout.setEnableLoadMore(true);
        }
        mRecycleAdapter.setData(mPoints);
    }

    @Override
    public void onGetInputtips(List<Tip> list, int code) {
        // Each Tip's name becomes the title and its address the snippet, with its point's
        // coordinates, in the order the list returns them.
        List<Point> mPoints = new ArrayList<>();
        for (Tip mItem : list) {
            Point mPoint = new Point();
            mPoint.title = mItem.getName();
            mPoint.lat = mItem.getPoint().getLatitude();
            mPoint.lng = mItem.getPoint().getLongitude();
            mPoint.snippet = mItem.getAddress();
            mPoints.add(mPoint);
        }
        if (page == 1) {
            onRefresh(mPoints);
        } else {
            onLoadmore(mPoints);
        }
    }
}

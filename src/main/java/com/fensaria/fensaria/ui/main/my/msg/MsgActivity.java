/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more. Startup, pull-down
 * and retry all ask the presenter for page 1. Load-more asks for the next page. The presenter
 * answers page 1 through onRefresh, which replaces the list, and any later page through
 * onLoadMore, which appends it. pageNum is the state these paths share, and load-more rolls it
 * back on failure. Tapping a row's content marks the message read and then opens the order's
 * detail screen.
 */
package com.fensaria.fensaria.ui.main.my.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.base.BaseAdapter;
import com.fensaria.fensaria.ui.base.BaseHolder;
import com.fensaria.fensaria.ui.main.order.detail.OrderDetailActivity;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.util.DateUtils;
import com.fensaria.fensaria.widget.RecycleStateView;
import com.fensaria.fensaria.widget.loadingview.LoadingResult;
import com.fensaria.fensaria.widget.loadingview.LoadingState;
import com.fensaria.fensaria.widget.loadingview.OnRetryListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class MsgActivity extends BaseActivity<MsgContract.Presenter> implements MsgContract.View {

    protected RecycleStateView mRecycleStateView;
    protected SmartRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLayoutmanager;

    protected BaseAdapter mRecycleAdapter;
    /**
     * 1-based page of the last request. refresh resets it to 1, loadMore raises it, and a failed
     * load-more lowers it again.
     */
    protected int pageNum = 1;
    /**
     * Fixed page size sent with every request.
     */
    protected int pageSize = 20;

    @Override
    public MsgContract.Presenter getPresenter() {
        return new MsgPresenter();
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
        tv_title.setText("消息");
        tv_title.setTextColor(ContextUtils.getColor(R.color.black));

        // The state view owns the refresh layout and the recycler view, so both are taken from it
        // and not looked up separately.
        mRecycleStateView = (RecycleStateView) mRootView.findViewById(R.id.mRecycleStateView);
        mRefreshLayout = mRecycleStateView.getRefreshLayout();
        mRecyclerView = mRecycleStateView.getRecyclerView();

        mRecycleStateView.getLoadingView().withOnRetryListener(new OnRetryListener() {
            @Override
            public void onRetry() {
                refresh();
            }
        });

        mLayoutmanager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutmanager);
        mRecycleAdapter = new MsgAdapter(this);
        mRecyclerView.setAdapter(mRecycleAdapter);
        // Listeners are attached before the first request so that the answer finds a ready list.
        initPullRefresh();

        // Initial load of page 1.
        refresh();
    }

    private void initPullRefresh() {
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


    protected void refresh() {
        // Page 1 makes the presenter route the answer to onRefresh, which replaces the list
        // instead of appending to it.
        pageNum = 1;
        mPresenter.getMessages(pageNum, pageSize);
    }


    protected void loadMore() {
        // pageNum is advanced before the request; onLoadMore rolls it back on failure, so a
        // failed page is asked for again.
        mPresenter.getMessages(++pageNum, pageSize);

    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_msg;
    }

    @Override
    public void onRefresh(MsgData mMsgData, LoadingResult mException) {
        // The presenter's state (success, empty or error) decides what the state view shows.
        mRecycleStateView.show(mException.mLoadingState);
        if (mException.mLoadingState == LoadingState.STATE_SUCCESS) {
            mRefreshLayout.finishRefresh(true);
            // mMsgData is non-null here because the presenter reports a missing or empty first
            // page as STATE_EMPTY. Load-more stays on only while pages remain: current 1 of 3
            // enables it, and current 3 of 3 disables it.
            mRefreshLayout.setEnableLoadMore(mMsgData.current < mMsgData.pages);
        } else {
            mRefreshLayout.finishRefresh(false);
        }

        // Errors and empty responses may come without data
        if (mMsgData != null) {
            // setData replaces whatever the adapter held before.
            mRecycleAdapter.setData(mMsgData.records);
        }

    }


    @Override
    public void onLoadMore(MsgData mMsgData, LoadingResult mException) {
        // On success mMsgData may be null, and records null or empty, for a page past the end.
        if (mException.mLoadingState == LoadingState.STATE_SUCCESS) {
            mRefreshLayout.finishLoadMore(true);
            // A page past the end turns load-more off and leaves the list unchanged.
            if (mMsgData == null || mMsgData.records == null) {
                mRefreshLayout.setEnableLoadMore(false);
                return;
            }
            mRefreshLayout.setEnableLoadMore(mMsgData.current < mMsgData.pages);
            // Appends after the rows already shown.
            mRecycleAdapter.addData(mMsgData.records);
        } else {
            // Undoes the increment from loadMore so the next load-more asks for the same page
            // again.
            pageNum--;
            mRefreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void onMsgRead(Message mData) {
        Intent mIntent = new Intent(this, OrderDetailActivity.class);
        // The order number is passed as a String extra under "orderNo".
        mIntent.putExtra("orderNo", String.valueOf(mData.orderNo));
        startActivity(mIntent);
    }


    /**
     * An inner (non-static) class so the holder can reach mPresenter; the adapter creates it
     * through the activity instance.
     */
    public class MsgHolder extends BaseHolder<Message> implements View.OnClickListener {

        private TextView tv_title;
        private TextView tv_content;

        private TextView tv_sendTime;
        /**
         * The message last bound to this row. It is kept for the click handler because holders are
         * reused across positions.
         */
        private Message mData;

        public MsgHolder(View itemView) {
            super(itemView);
            tv_sendTime = (TextView) itemView.findViewById(R.id.tv_sendTime);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);

            // Only the content text view responds to taps, not the whole row.
            tv_content.setOnClickListener(this);
        }

        @Override
        public void setData(Message mData, int position) {
            this.mData = mData;
            tv_sendTime.setText(DateUtils.formatOrderDetail(mData.sendTime));
            tv_title.setText(mData.title);
            // The content line shows the message's orderStatus.
            tv_content.setText(mData.orderStatus);
        }

        @Override
        public void onClick(View view) {
            // Nothing happens before the first bind or when orderNo is 0: no read request is sent
            // and no screen opens.
            if (mData != null && mData.orderNo != 0) {
                mPresenter.setMsgRead(mData);
            }
        }
    }
}

/*
 * Base for list screens built on a RecycleStateView that wraps a SmartRefreshLayout and a
 * RecyclerView. bindView looks up those views, installs a vertical LinearLayoutManager, a scroll
 * listener and the subclass adapter, then wires pull-to-refresh to refresh and load-more to
 * loadMore. A retry from the loading view and each return to visibility also call refresh, so
 * subclasses put their first load there.
 */
package com.fensaria.fensaria.ui.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.widget.RecycleStateView;
import com.fensaria.fensaria.widget.loadingview.OnRetryListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public abstract class BaseListFragment<T extends BasePresenter> extends BaseFragment<T> {

    protected BaseAdapter mRecycleAdapter;

    protected LinearLayoutManager mLayoutmanager;
    protected RecycleOnScrollListener mRecycleOnScrollListener;
    protected RecycleStateView mRecycleStateView;
    protected RecyclerView mRecyclerView;
    protected SmartRefreshLayout mRefreshLayout;
    /**
     * Start values for paging: page 1, 20 items per page.
     */
    protected int pageNo = 1;
    protected int pageSize = 20;
    protected boolean isVisibleToUser;

    @Override
    public void bindView(Bundle savedInstanceState) {
        // The root view must contain a view with id mRecycleStateView, or the next line throws.
        mRecycleStateView = mRootView.findViewById(R.id.mRecycleStateView);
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
        mRecycleOnScrollListener = new RecycleOnScrollListener();
        mRecyclerView.addOnScrollListener(mRecycleOnScrollListener);
        mRecycleAdapter = initAdapter();
        mRecyclerView.setAdapter(mRecycleAdapter);
        initPullRefresh();
    }

    protected abstract void loadMore();

    public abstract void refresh();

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

    /**
     * Called once from bindView; a non-null result also tells setUserVisibleHint that the views
     * are ready.
     */
    protected abstract BaseAdapter initAdapter();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Visibility hints can arrive before bindView; the adapter check skips refresh until the
        // views exist, so the first visible hint after binding loads data.
        if (isVisibleToUser) {
            if (mRecycleAdapter != null) {
                refresh();
            }
        }
    }

    /**
     * Forwards scroll events to the overridable hooks below, which do nothing by default.
     */
    private class RecycleOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            BaseListFragment.this.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            BaseListFragment.this.onScrolled(recyclerView, dx, dy);
        }
    }

    protected void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    protected void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    /**
     * Estimates the scrolled pixel offset by assuming every item is as tall as the first visible
     * one: position 2, height 100 and decorated bottom 40 give 3 * 100 - 40 = 260. Returns 0 when
     * no children are laid out.
     */
    protected int getDistance(RecyclerView mRecyclerView) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
        int firstItemPosition = 0;
        int distance = 0;
        if (mRecyclerView.getChildCount() != 0) {
            View firstVisibItem = mRecyclerView.getChildAt(0);
            firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            int itemHeight = firstVisibItem.getHeight();
            int firstItemBottom = layoutManager.getDecoratedBottom(firstVisibItem);
            distance = (firstItemPosition + 1) * itemHeight - firstItemBottom;
        }
        return distance;
    }
}

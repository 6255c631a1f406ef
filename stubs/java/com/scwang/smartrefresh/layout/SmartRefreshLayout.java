// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout): a FrameLayout around one content
// view. A downward drag while the content is at its top calls onRefresh; scrolling a RecyclerView inside down to
// its end, or an upward drag while the content is at its end, calls onLoadMore once. A layout alone (scroll
// events with dy 0) starts nothing.
// No header/footer is drawn.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private RecyclerView mList;
    private float mDownY;
    private final int mTouchSlop;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (dy > 0 && adapter != null && adapter.getItemCount() > 0 && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        mRefreshing = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        mLoading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        return this;
    }

    /**
     * In the app's layouts the list is the only child; layouts with other content have both pulls disabled.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildAt(0) instanceof RecyclerView) {
            mList = (RecyclerView) getChildAt(0);
            mList.addOnScrollListener(mScrollListener);
        }
    }

    private boolean canRefresh() {
        return mEnableRefresh && !mRefreshing && !mLoading && !mList.canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && !mLoading && !mNoMoreData && !mRefreshing && !mList.canScrollVertically(1);
    }

    private void startRefresh() {
        if (canRefresh() && mRefreshListener != null) {
            mRefreshing = true;
            mNoMoreData = false;
            mRefreshListener.onRefresh(this);
        }
    }

    /**
     * The listener runs in a later message: scroll events may come while the list is laying out.
     */
    private void startLoadMore() {
        if (canLoadMore() && mLoadMoreListener != null) {
            mLoading = true;
            post(new Runnable() {
                @Override
                public void run() {
                    mLoadMoreListener.onLoadMore(SmartRefreshLayout.this);
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if ((dy > mTouchSlop && canRefresh()) || (dy < -mTouchSlop && canLoadMore())) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Takes the touches the content leaves, so a pull on a short or empty list still counts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnableRefresh && !mEnableLoadMore) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mDownY;
            // Any drag past the touch slop counts; the library needs the header pulled past its
            // trigger height.
            if (dy > mTouchSlop) {
                startRefresh();
            } else if (dy < -mTouchSlop) {
                startLoadMore();
            }
        }
        return true;
    }
}

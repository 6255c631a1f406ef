// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout): the refresh layout interface,
// with only the members the app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /**
     * Sets or clears the "no more data" state that finishLoadMoreWithNoMoreData leaves.
     */
    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore(boolean success);

    /**
     * Ends loading and stops further load-more until setNoMoreData(false) or a new pull refresh.
     */
    RefreshLayout finishLoadMoreWithNoMoreData();
}

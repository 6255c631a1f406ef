package com.fensaria.fensaria.widget.loadingview;

/**
 * Load state of a page or list: success, loading, empty data, no network, load failed.
 */
public enum LoadingState {
    STATE_SUCCESS,  //加载成功
    STATE_LOADING,  //正在加载
    STATE_EMPTY,     //数据为空
    STATE_NO_NET,    //没有网络
    STATE_ERROR      //加载失败
}

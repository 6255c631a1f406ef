/*
 * Compound view that inflates a layout holding a pull-to-refresh container around a list, a title
 * label and a state panel, and switches between them. Every constructor runs init, which looks up
 * the child views and configures the state panel's texts and icons through a chained builder
 * ending in build(). Callers drive it through show(LoadingState): success reveals the refresh
 * container and hides the panel, while loading, empty, error and no-network hide the container and
 * show the panel in that state. The getters hand out the children so callers can attach adapters
 * and refresh handlers.
 */
package com.fensaria.fensaria.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.widget.loadingview.LoadingState;
import com.fensaria.fensaria.widget.loadingview.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RecycleStateView extends ConstraintLayout {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LoadingView mLoading;
    private TextView tv_title;

    public RecycleStateView(Context context) {
        super(context);
        init(context);
    }

    public RecycleStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecycleStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Null or empty text hides the title entirely (GONE, so it takes no space); any other text
     * makes it visible and displays it.
     */
    public void setText(String text){
        if (TextUtils.isEmpty(text)){
            tv_title.setVisibility(GONE);
        }else {
            tv_title.setVisibility(VISIBLE);
            tv_title.setText(text);
        }
    }

    private void init(Context mContext) {

        try {
            // Inflating with this as root attaches the layout's children to this view, so the
            // lookups below search the inflated hierarchy.
            View inflate = View.inflate(mContext, R.layout.rs_recyclestateview, this);
            mRefreshLayout = inflate.findViewById(R.id.refreshLayout);
            mRecyclerView = inflate.findViewById(R.id.recyclerView);
            tv_title = inflate.findViewById(R.id.tv_title);
            mLoading = inflate.findViewById(R.id.fl_loading);
            // The chained calls give the panel its text and icon for the loading, empty, error and
            // no-network states, finishing with build().
            mLoading.withLoadedEmptyText(mContext.getResources().getString(R.string.loading_empty))
                    .withEmptyIco(R.mipmap.ic_empty)
                    .withBtnEmptyEnnable(false)
                    .withErrorIco(R.mipmap.ic_error)
                    .withLoadedErrorText(mContext.getResources().getString(R.string.loading_exception))
                    .withbtnErrorText(mContext.getResources().getString(R.string.retry))
                    .withLoadedNoNetText(mContext.getResources().getString(R.string.loading_no_network))
                    .withNoNetIco(R.mipmap.ic_no_net)
                    .withbtnNoNetText(mContext.getResources().getString(R.string.loading_network_is_accessible_retry))
                    .withLoadingIco(R.drawable.loading_animation)
                    .withLoadingText(mContext.getResources().getString(R.string.loading_loading))
                    .build();

        } catch (Exception e) {
            // A failure here is only printed; construction still finishes, and fields not reached
            // before the exception remain null.
            e.printStackTrace();
        }
    }


    public LoadingView getLoadingView(){
        return mLoading;
    }

    public SmartRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }


    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void show(LoadingState state) {
        // Each of the five LoadingState values has a case, so no state is ignored; a null state
        // makes the switch throw NullPointerException.
        switch (state) {
            case STATE_SUCCESS:
                showSuccess();
                break;
            case STATE_LOADING:
                showLoading();
                break;
            case STATE_EMPTY:
                showEmpty();
                break;
            case STATE_ERROR:
                showFaild();
                break;
            case STATE_NO_NET:
                showNoNet();
                break;
        }
    }

    private void showLoading() {
        mLoading.setVisibility(VISIBLE);
        mRefreshLayout.setVisibility(GONE);
        mLoading.setState(LoadingState.STATE_LOADING);
    }

    private void showSuccess() {
        mLoading.setVisibility(GONE);
        mRefreshLayout.setVisibility(VISIBLE);
        mLoading.setState(LoadingState.STATE_SUCCESS);
    }

    private void showEmpty() {
        mRefreshLayout.setVisibility(GONE);
        mLoading.setVisibility(VISIBLE);
        mLoading.setState(LoadingState.STATE_EMPTY);
    }

    private void showFaild() {
        mRefreshLayout.setVisibility(GONE);
        mLoading.setVisibility(VISIBLE);
        mLoading.setState(LoadingState.STATE_ERROR);
    }

    private void showNoNet() {
        mRefreshLayout.setVisibility(GONE);
        mLoading.setVisibility(VISIBLE);
        mLoading.setState(LoadingState.STATE_NO_NET);
    }

}

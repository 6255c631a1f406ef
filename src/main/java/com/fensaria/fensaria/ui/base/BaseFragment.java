package com.fensaria.fensaria.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base page: inflates getContentLayout into mRootView, attaches the presenter, then calls
 * bindView. The pager title is kept in the arguments under Constant.VIEWPAGER_TITLE.
 */
public abstract class BaseFragment<T> extends RootViewFragment implements IBase<T> {

    protected T mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        createView(inflater, container, savedInstanceState);
        mPresenter = getPresenter();
        if (mPresenter instanceof BasePresenter) {
            // Pages with a presenter implement their contract's View, which extends BaseView.
            ((BasePresenter) mPresenter).attach((BaseView) this);
        }
        bindView(savedInstanceState);
        return mRootView;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getContentLayout(), container, false);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).detachView();
        }
    }

    /**
     * Call before the page is added, as it may create the arguments Bundle.
     */
    public void setPageTitle(String title) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putString(Constant.VIEWPAGER_TITLE, title);
    }

    public String getPageTitle() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(Constant.VIEWPAGER_TITLE);
    }
}

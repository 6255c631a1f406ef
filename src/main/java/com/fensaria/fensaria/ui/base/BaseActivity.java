package com.fensaria.fensaria.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.fensaria.fensaria.R;

/**
 * Base screen: reads the intent, sets the content view, attaches the presenter, then calls
 * bindView. T is left unbounded so screens without a presenter can use Object.
 */
public abstract class BaseActivity<T> extends AppCompatActivity implements BaseView {

    protected T mPresenter;
    protected View mRootView;

    public abstract T getPresenter();

    public abstract void bindView(Bundle savedInstanceState);

    public abstract int getContentLayout();

    /**
     * Read intent extras here; it runs before bindView.
     */
    protected void getIntentValue() {
    }

    /**
     * Id of the title bar in the layout; 0 means no title bar and a full-screen window.
     */
    public int getToolBarId() {
        return R.id.toolbar;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getToolBarId() == 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getIntentValue();
        mRootView = LayoutInflater.from(this).inflate(getContentLayout(), null);
        setContentView(mRootView);
        mPresenter = getPresenter();
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).attach(this);
        }
        bindView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter instanceof BasePresenter) {
            ((BasePresenter) mPresenter).detachView();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}

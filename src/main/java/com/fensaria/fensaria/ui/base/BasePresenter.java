/*
 * Base presenter holding its view through a WeakReference and its model directly. attach must run
 * before requests so onStart sees a live view, and detachView drops both references.
 * RetrofitCallback is an inner class so its pre-request check can read the presenter's view state.
 */
package com.fensaria.fensaria.ui.base;

import android.app.Activity;

import com.fingerth.supdialogutils.SYSDiaLogUtils;
import com.fensaria.fensaria.network.RetrofitThrowable;
import com.fensaria.fensaria.util.NetWorkUtil;
import com.fensaria.fensaria.util.ToastUtils;
import com.fensaria.fensaria.widget.loadingview.LoadingState;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends BaseView, M extends BaseModel> {

    protected WeakReference<V> mView;
    protected M mModel;

    public void attach(V view) {
        mView = new WeakReference<>(view);
    }

    public void detachView() {
        // When the referent is already collected, the reference object is left in place; isNull
        // still treats it as absent.
        if (mView != null && mView.get() != null) {//防止内存泄露
            mView.clear();
            mView = null;
        }
        if (mModel != null)
            mModel = null;
    }

    private boolean isNull() {
        return mView == null || mView.get() == null;
    }

    public abstract class RetrofitCallback<T> implements Callback<T> {
        private WeakReference<Activity> mActivityRef;
        private boolean isShow = false;

        /**
         * With this constructor isShow stays false, so show and dismiss do nothing and the absent
         * Activity reference is never read.
         */
        public RetrofitCallback() {
        }

        public RetrofitCallback(Activity mActivity, boolean isShow) {
            mActivityRef = new WeakReference<>(mActivity);
            this.isShow = isShow;
        }

        @Override
        public void show() {
            if (isShow)
                SYSDiaLogUtils.showProgressDialog(mActivityRef.get(), SYSDiaLogUtils.SYSDiaLogType.DefaultTpye, "加载中...", false, null);
        }

        @Override
        public void dismiss() {
            if (isShow)
                SYSDiaLogUtils.dismissProgress();
        }

        @Override
        public RetrofitThrowable onStart() {
            // Returns null when the request may go ahead; the no-network case is checked first, so
            // it wins when the view is also gone.
            RetrofitThrowable mThrowable = null;
            if (!NetWorkUtil.isNetWorkConnected()) {
                mThrowable = new RetrofitThrowable();
                mThrowable.mLoadingState = LoadingState.STATE_NO_NET;
                mThrowable.msg = "请检查网络后重试";
                ToastUtils.showSingle(mThrowable.msg);
            } else if (isNull()) {
                mThrowable = new RetrofitThrowable();
                mThrowable.mLoadingState = LoadingState.STATE_ERROR;
                mThrowable.msg = "mView is null";
                ToastUtils.showSingle(mThrowable.msg);
            }
            return mThrowable;
        }
    }
}

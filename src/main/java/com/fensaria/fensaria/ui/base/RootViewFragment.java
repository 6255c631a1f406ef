package com.fensaria.fensaria.ui.base;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Holds the page's root view. Not generic, so pages that extend the raw BaseFragment still get the
 * typed findViewById.
 */
public abstract class RootViewFragment extends Fragment {

    protected View mRootView;

    /**
     * Looks the view up in mRootView; the result is cast to the type the caller assigns it to.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(@IdRes int id) {
        return (V) mRootView.findViewById(id);
    }
}

/*
 * Gives presenters a view's Activity and Context; the Activity may be null.
 */
package com.fensaria.fensaria.ui.base;

import android.app.Activity;
import android.content.Context;

/**
 * desc : UI层
 */

public interface BaseView {
    Activity getActivity();

    Context getContext();
}

package com.fensaria.fensaria.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fensaria.fensaria.AppApplication;

public class ContextUtils {

    /**
     * Inflates without attaching; a throwaway parent keeps the root's layout_width/height, so rows
     * are as wide as their XML says in whatever list they join.
     */
    public static View inflate(Context context, @LayoutRes int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public static int getColor(@ColorRes int colorId) {
        return ContextCompat.getColor(AppApplication.getInstance(), colorId);
    }

    /**
     * Screen width in pixels.
     */
    public static int getSreenWidth() {
        return AppApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, @IdRes int id) {
        return (T) view.findViewById(id);
    }
}

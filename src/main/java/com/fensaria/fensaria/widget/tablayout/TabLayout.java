package com.fensaria.fensaria.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's tab strip; everything it needs comes from the design library TabLayout.
 */
public class TabLayout extends android.support.design.widget.TabLayout {

    /**
     * The two-argument constructor is what layout inflation calls.
     */
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

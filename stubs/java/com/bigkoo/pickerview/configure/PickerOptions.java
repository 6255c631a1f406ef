// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): the settings TimePickerBuilder collects for
// TimePickerView (the app sets every one). Sizes are in sp.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /** Which wheels show: year, month, day, hour, minute, second. */
    public boolean[] type;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String[] labels;
    public String cancelText;
    public String submitText;
    public String titleText;
    public int contentSize;
    public int titleSize;
    public int titleColor;
    public int submitColor;
    public int cancelColor;
    public int titleBgColor;
    public int bgColor;
    public float lineSpacingMultiplier;
    public boolean outSideCancelable;
}

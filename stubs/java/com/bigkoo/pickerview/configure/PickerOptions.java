// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): the settings TimePickerBuilder collects for
// TimePickerView. Sizes are in sp.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /** Which wheels show: year, month, day, hour, minute, second. */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String[] labels = new String[6];
    public boolean centerLabel = true;
    public String cancelText = "取消";
    public String submitText = "确定";
    public String titleText = "";
    public int contentSize = 18;
    public int titleSize = 18;
    public int titleColor = Color.BLACK;
    public int submitColor = Color.BLUE;
    public int cancelColor = Color.BLUE;
    public int titleBgColor = 0xFFF5F5F5;
    public int bgColor = Color.WHITE;
    public float lineSpacingMultiplier = 1.6f;
    public boolean outSideCancelable = true;
    /** Kept for the builder chain; the wheels never wrap round. */
    public boolean cyclic;
    /** Kept for the builder chain; the picker is always shown in a Dialog. */
    public boolean isDialog = true;
}

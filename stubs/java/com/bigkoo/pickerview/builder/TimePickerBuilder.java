// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): collects the options of a TimePickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final PickerOptions mOptions = new PickerOptions();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mOptions.context = context;
        mOptions.timeSelectListener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        mOptions.type = type;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        mOptions.cancelText = text;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        mOptions.submitText = text;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int size) {
        mOptions.contentSize = size;
        return this;
    }

    public TimePickerBuilder setTitleSize(int size) {
        mOptions.titleSize = size;
        return this;
    }

    public TimePickerBuilder setTitleText(String text) {
        mOptions.titleText = text;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        mOptions.outSideCancelable = cancelable;
        return this;
    }

    /** The wheels never wrap round. */
    public TimePickerBuilder isCyclic(boolean cyclic) {
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        mOptions.titleColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        mOptions.submitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        mOptions.cancelColor = color;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        mOptions.titleBgColor = color;
        return this;
    }

    public TimePickerBuilder setBgColor(int color) {
        mOptions.bgColor = color;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        mOptions.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mOptions.startDate = startDate;
        mOptions.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        mOptions.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** The label always follows the current item only. */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    /** The picker is always shown in a Dialog. */
    public TimePickerBuilder isDialog(boolean isDialog) {
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        mOptions.lineSpacingMultiplier = multiplier;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mOptions);
    }
}

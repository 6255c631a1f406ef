/*
 * Checks a time chosen in the picker against optional lower and upper bounds before passing it on.
 * onTimeSelect(Date, View) adjusts the minute and second. It then either shows a toast naming the
 * violated bound and reopens the dialog given to setDialog, or calls the abstract
 * onTimeSelect(Calendar) that subclasses implement. A null bound is not checked.
 */
package com.fensaria.fensaria.ui.main.home;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.fensaria.fensaria.util.DateUtils;
import com.fensaria.fensaria.util.ToastUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 处理时间选择
 */
public abstract class OnTimeListener implements OnTimeSelectListener {

    protected View mView;
    protected Long mStartTime;
    protected Long mEndTime;

    protected Dialog mDialog;

    public OnTimeListener(View mView, Long mStartTime, Long mEndTime) {
        this.mView = mView;
        this.mStartTime = mStartTime;
        this.mEndTime = mEndTime;
    }

    public OnTimeListener(View mView) {
        this.mView = mView;
    }

    public OnTimeListener setStartTime(Long mStartTime) {
        this.mStartTime = mStartTime;
        return this;
    }

    public OnTimeListener setEndTime(Long mEndTime) {
        this.mEndTime = mEndTime;
        return this;
    }

    public void setDialog(Dialog mDialog) {
        this.mDialog = mDialog;
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        Calendar mDate = Calendar.getInstance();
        mDate.setTime(date);
        // The picker's minute value is multiplied by 30, so a value of 1 becomes minute 30 and 0
        // stays 0; seconds are cleared before comparing.
        mDate.set(Calendar.MINUTE, mDate.get(Calendar.MINUTE) * 30);
        mDate.set(Calendar.SECOND, 0);
        long timeInMillis = mDate.getTimeInMillis();
        // Bounds are inclusive: a time equal to mStartTime or mEndTime passes.
        if (mStartTime != null && timeInMillis < mStartTime) {
            ToastUtils.showSingle("设置的时间必须大于" + DateUtils.formatOrderDetail(mStartTime));
            // The show is posted rather than run now, so it happens after this callback returns;
            // it is skipped when no dialog was set or it is still showing.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog.show();
                    }
                }
            });
        } else if (mEndTime != null && timeInMillis > mEndTime) {
            ToastUtils.showSingle("设置的时间必须小于" + DateUtils.formatOrderDetail(mEndTime));
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog.show();
                    }
                }
            });
        } else {
            onTimeSelect(mDate);
        }

    }

    public abstract void onTimeSelect(Calendar calendar);

}

// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): a Dialog with a title bar (cancel, title,
// submit) and one WheelView per shown field (year, month, day, hour, minute, second). Year to hour are kept
// inside the range date; minute and second wheels list 0..59 and report their index. The minute wheel has
// the app's resource id "min". Submit calls OnTimeSelectListener.onTimeSelect(date, null), then dismisses.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final PickerOptions mOptions;
    private final Dialog mDialog;
    private final LinearLayout mContainer;
    private final WheelView[] mWheels = new WheelView[6];
    /** Year, month (1-12), day, hour, minute, second. */
    private final int[] mValues = new int[6];
    /** Value of item 0 of each wheel. */
    private final int[] mBase = new int[6];
    private final int[] mStart = new int[6];
    private final int[] mEnd = new int[6];

    public TimePickerView(PickerOptions options) {
        mOptions = options;
        Context context = options.context;
        for (int i = 0; i < 6; i++) {
            int monthShift = i == 1 ? 1 : 0;
            mValues[i] = options.date.get(FIELDS[i]) + monthShift;
            mStart[i] = options.startDate.get(FIELDS[i]) + monthShift;
            mEnd[i] = options.endDate.get(FIELDS[i]) + monthShift;
        }

        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackgroundColor(options.bgColor);
        mContainer.addView(createTitleBar(context));
        LinearLayout wheels = new LinearLayout(context);
        int minId = context.getResources().getIdentifier("min", "id", context.getPackageName());
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) {
                continue;
            }
            WheelView wheel = new WheelView(context);
            wheel.setTextSize(options.contentSize);
            wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
            wheel.setLabel(options.labels[i]);
            if (i == 4) {
                wheel.setId(minId);
            }
            final int field = i;
            wheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    mValues[field] = mBase[field] + index;
                    updateRanges(field + 1);
                }
            });
            mWheels[i] = wheel;
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        mContainer.addView(wheels);
        updateRanges(0);

        FrameLayout root = new FrameLayout(context);
        root.addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(options.outSideCancelable);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View createTitleBar(Context context) {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(mOptions.titleBgColor);

        TextView cancel = new TextView(context);
        cancel.setText(mOptions.cancelText);
        cancel.setTextColor(mOptions.cancelColor);
        cancel.setTextSize(mOptions.contentSize);
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        bar.addView(cancel);

        TextView title = new TextView(context);
        title.setText(mOptions.titleText);
        title.setTextColor(mOptions.titleColor);
        title.setTextSize(mOptions.titleSize);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView submit = new TextView(context);
        submit.setText(mOptions.submitText);
        submit.setTextColor(mOptions.submitColor);
        submit.setTextSize(mOptions.contentSize);
        submit.setPadding(padding, padding, padding, padding);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOptions.timeSelectListener.onTimeSelect(getSelectedTime().getTime(), null);
                mDialog.dismiss();
            }
        });
        bar.addView(submit);
        return bar;
    }

    /**
     * Sets the bounds of the fields from {@code from} on, each limited by the range date while all
     * higher fields equal the range's, and moves values into their bounds.
     */
    private void updateRanges(int from) {
        for (int i = from; i < 6; i++) {
            int min = i == 1 || i == 2 ? 1 : 0;
            int max = i == 1 ? 12 : i == 2 ? daysInMonth() : i == 3 ? 23 : 59;
            if (i == 0) {
                min = mStart[0];
                max = mEnd[0];
            } else if (i <= 3) {
                if (atRangeStart(i)) {
                    min = Math.max(min, mStart[i]);
                }
                if (atRangeEnd(i)) {
                    max = Math.min(max, mEnd[i]);
                }
            }
            max = Math.max(min, max);
            mValues[i] = Math.max(min, Math.min(max, mValues[i]));
            if (mWheels[i] != null && (i <= 3 || mWheels[i].getAdapter() == null)) {
                mBase[i] = min;
                mWheels[i].setAdapter(new NumericWheelAdapter(min, max));
                mWheels[i].setCurrentItem(mValues[i] - min);
            }
        }
    }

    private boolean atRangeStart(int field) {
        for (int i = 0; i < field; i++) {
            if (mValues[i] != mStart[i]) {
                return false;
            }
        }
        return true;
    }

    private boolean atRangeEnd(int field) {
        for (int i = 0; i < field; i++) {
            if (mValues[i] != mEnd[i]) {
                return false;
            }
        }
        return true;
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mValues[0], mValues[1] - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Each shown wheel gives its field as the value of item 0 plus the current index.
     */
    private Calendar getSelectedTime() {
        for (int i = 0; i < 6; i++) {
            if (mWheels[i] != null) {
                mValues[i] = mBase[i] + mWheels[i].getCurrentItem();
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mValues[0], mValues[1] - 1, mValues[2], mValues[3], mValues[4], mValues[5]);
        return calendar;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return mContainer;
    }

    public void show() {
        mDialog.show();
    }
}

// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): the numbers min..max as wheel items.
package com.bigkoo.pickerview.adapter;

import com.contrarywind.adapter.WheelAdapter;

public class NumericWheelAdapter implements WheelAdapter {

    private final int mMinValue;
    private final int mMaxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        mMinValue = minValue;
        mMaxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return mMaxValue - mMinValue + 1;
    }

    /**
     * Returns an Integer.
     */
    @Override
    public Object getItem(int index) {
        return mMinValue + index;
    }
}

// Stand-in for the WheelView of Android-PickerView 4.x (com.contrarywind): the items a WheelView shows.
package com.contrarywind.adapter;

public interface WheelAdapter {

    int getItemsCount();

    Object getItem(int index);
}

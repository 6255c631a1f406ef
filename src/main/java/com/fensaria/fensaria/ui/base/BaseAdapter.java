/*
 * RecyclerView adapter base that keeps items in mList and pairs each list change with the matching
 * notify call.
 */
package com.fensaria.fensaria.ui.base;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<K, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    protected List<K> mList = new ArrayList<>();

    public List<K> getData() {
        return mList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here;
     * null becomes an empty list.
     */
    public void setData(List<K> data) {
        if (data == null) mList = new ArrayList<>();
        else mList = data;
        notifyDataSetChanged();
    }

    /**
     * An out-of-range pos returns null rather than throwing.
     */
    public K getData(int pos) {
        K k = null;
        try {
            k = mList.get(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return k;
    }

    public Boolean isEmpty() {
        return mList == null || mList.size() == 0;
    }

    public void addData(List<K> data) {
        mList.addAll(data);
        // The inserted range starts at the old size: 5 items plus 3 gives 8 - 3 = 5, so positions
        // 5 to 7.
        notifyItemRangeInserted(mList.size() - data.size(), data.size());
    }

    public void addData(int position, List<K> data) {
        if (!mList.isEmpty()) {
            mList.addAll(position, data);
            notifyItemRangeInserted(position, data.size());
        } else {
            mList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void removeAll(List<K> data) {
        mList.removeAll(data);
        notifyDataSetChanged();
    }

    public void removeData(K data) {
        if (mList.remove(data))
            notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}

/*
 * ViewHolder base that keeps the item view's Context and lets subclasses bind one item with its
 * position; findViewById casts to whatever view type the caller assigns.
 */
package com.fensaria.fensaria.ui.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder {
    public Context mContext;

    public BaseHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public abstract void setData(T data, int pos);

    public <T extends View> T findViewById(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }
}

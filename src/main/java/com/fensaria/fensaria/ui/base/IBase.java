/*
 * Contract for a screen: createView builds the root View from the inflater, bindView wires its
 * children, getPresenter supplies the presenter of type T and getContentLayout the layout resource
 * id.
 */
package com.fensaria.fensaria.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IBase<T> {
    View getView();

    /**
     * 创建View
     */
    View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * 绑定View
     */
    void bindView(@Nullable Bundle savedInstanceState);

    /**
     * 初始化 Presenter
     */
    T getPresenter();

    /**
     * 获取布局
     */
    int getContentLayout();
}

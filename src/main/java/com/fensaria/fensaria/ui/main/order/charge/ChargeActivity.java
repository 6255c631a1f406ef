package com.fensaria.fensaria.ui.main.order.charge;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseActivity;

public class ChargeActivity extends BaseActivity {

    @Override
    public Object getPresenter() {
        return null;
    }

    @Override
    public void bindView(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public int getContentLayout() {
        return R.layout.common_toolbar;
    }
}

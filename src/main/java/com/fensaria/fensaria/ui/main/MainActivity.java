package com.fensaria.fensaria.ui.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.UserManager;
import com.fensaria.fensaria.statistics.EventManager;
import com.fensaria.fensaria.ui.base.BaseActivity;
import com.fensaria.fensaria.ui.main.home.HomeFragment;
import com.fensaria.fensaria.ui.main.my.msg.MsgActivity;
import com.fensaria.fensaria.ui.main.order.OrderFragment;
import com.fensaria.fensaria.ui.setting.SettingActivity;
import com.fensaria.fensaria.util.DialogUtils;
import com.fensaria.fensaria.util.LocationManager;
import com.fensaria.fensaria.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the home and order pages with their tabs, and entries to the messages (with the
 * signed-in user's unread count) and the settings. Location runs while this screen lives, when
 * the permission is granted; a newer version on the server is offered for download.
 */
public class MainActivity extends BaseActivity<MainContract.Presenter> implements MainContract.View, View.OnClickListener {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<Fragment> mFragments;
    private TextView tv_unread;

    @Override
    public MainContract.Presenter getPresenter() {
        return new MainPresenter();
    }

    @Override
    public void bindView(@Nullable Bundle savedInstanceState) {
        tv_unread = (TextView) findViewById(R.id.tv_unread);
        findViewById(R.id.rl_msg).setOnClickListener(this);
        findViewById(R.id.tv_setting).setOnClickListener(this);
        // The pager must have its adapter before initTabs links the tab layout to it.
        initViewPager();
        initTabs();

        // The splash screen has asked for the permission; without it there is nothing to locate.
        // Posted so it starts once the pages are laid out and the home page listens for the fix.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    LocationManager.getInstance().start();
                }
            });
        }
        mPresenter.checkVersion();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_main;
    }

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vp_main);
        mFragments = new ArrayList<>();

        HomeFragment mHomeFragment = new HomeFragment();
        mHomeFragment.setPageTitle("首页");

        OrderFragment mOrderFragment = new OrderFragment();
        mOrderFragment.setPageTitle("订单");

        mFragments.add(mHomeFragment);
        mFragments.add(mOrderFragment);
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragments));
    }

    private void initTabs() {
        mTabLayout = (TabLayout) findViewById(R.id.tl_main_tabs);
        mTabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.my_label_text_color),
                ContextCompat.getColor(this, R.color.common_red));
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.common_red));
        mTabLayout.setupWithViewPager(mViewPager, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked again on each return, e.g. from the message list or after signing in.
        if (UserManager.getInstance().isLogin()) {
            mPresenter.getUnreadCount();
        } else {
            tv_unread.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        LocationManager.getInstance().stop();
        EventManager.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void onUnreadCount(int count) {
        tv_unread.setText(String.valueOf(count));
        tv_unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNewVersion(VersionInfo mVersionInfo) {
        DialogUtils.showUpdateDilaog(this, mVersionInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_msg:
                startActivity(new Intent(this, MsgActivity.class));
                break;
            case R.id.tv_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            default:
                break;
        }
    }
}

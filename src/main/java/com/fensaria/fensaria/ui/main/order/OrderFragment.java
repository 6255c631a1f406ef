/*
 * Builds the order screen: a title, then a ViewPager holding three OrderStatusFragment pages, then
 * a tab strip linked to that pager. Each page gets a title and one of the three status constants,
 * and the presenter later uses that constant to choose which order list to fetch. bindView runs
 * initViewPager before initTabs because the tabs are linked to mViewPager, which only
 * initViewPager assigns. Visibility changes to this fragment are passed on to whichever page is
 * current.
 */
package com.fensaria.fensaria.ui.main.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fensaria.fensaria.R;
import com.fensaria.fensaria.ui.base.BaseFragment;
import com.fensaria.fensaria.ui.main.ViewPagerAdapter;
import com.fensaria.fensaria.util.ContextUtils;
import com.fensaria.fensaria.widget.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the three order pages and gives each one its status constant.
 */
public class OrderFragment extends BaseFragment {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<Fragment> mFragments;

    /**
     * Status codes handed to each page through setStatus; the pages are added in the same order as
     * these values (0, 1, 2).
     */
    public static final int ORDER_ING = 0;
    public static final int ORDER_FINISHED = 1;
    public static final int ORDER_CANCLED = 2;

    @Override
    public Object getPresenter() {
        // No presenter, because this fragment only lays out pages that each have their own
        // presenter.
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("订单");
        tv_title.setTextColor(ContextUtils.getColor(R.color.my_label_text_color));
        initViewPager();
        initTabs();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both fields stay null until bindView has built the pager, so a visibility call that
        // arrives earlier is only passed to super.
        if (mFragments != null && mViewPager != null) {
            // Forwards visibility to the page now shown, so it learns when this outer fragment
            // becomes visible again or hidden.
            Fragment fragment = mFragments.get(mViewPager.getCurrentItem());
            if (fragment != null) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_order;
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.mViewPager);
        // The list order sets the page order and the tab order, and it indexes getCurrentItem in
        // setUserVisibleHint.
        mFragments = new ArrayList<>();

        OrderStatusFragment mIngFragment = new OrderStatusFragment();
        mIngFragment.setPageTitle("进行中");
        mIngFragment.setStatus(ORDER_ING);

        OrderStatusFragment mFinishedFragment = new OrderStatusFragment();
        mFinishedFragment.setPageTitle("完成");
        mFinishedFragment.setStatus(ORDER_FINISHED);

        OrderStatusFragment mCancledFragment = new OrderStatusFragment();
        mCancledFragment.setPageTitle("取消");
        mCancledFragment.setStatus(ORDER_CANCLED);

        mFragments.add(mIngFragment);
        mFragments.add(mFinishedFragment);
        mFragments.add(mCancledFragment);
        ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(),mFragments);
        // With three pages and a limit of 2 on each side, all three pages stay created from any
        // position: from page 0, pages 1 and 2 are both within reach.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mViewPagerAdapter);

    }


    private void initTabs() {
        // Must run after initViewPager, since setupWithViewPager below reads the mViewPager field
        // assigned there.
        mTabLayout = findViewById(R.id.tl_tabs);
        mTabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.my_label_text_color),
                ContextCompat.getColor(getContext(), R.color.common_red));
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.common_red));
        mTabLayout.setupWithViewPager(mViewPager, true);
    }
}

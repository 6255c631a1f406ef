package com.fensaria.fensaria.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fensaria.fensaria.ui.base.BaseFragment;

import java.util.List;

/**
 * Pages over a fixed list of fragments; page titles come from BaseFragment.getPageTitle().
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = mFragments.get(position);
        if (fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).getPageTitle();
        }
        return null;
    }
}

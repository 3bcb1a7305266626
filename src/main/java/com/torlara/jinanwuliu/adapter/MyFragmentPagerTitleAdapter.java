/*
 * Pairs a fragment list with a title list by index, so the pager's page count comes from the
 * fragments and each page's tab label is the title at the same position.
 */
package com.torlara.jinanwuliu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment pages whose titles label the tabs of a TabLayout set up with the pager.
 */
public class MyFragmentPagerTitleAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private List<String> titleList;

    public MyFragmentPagerTitleAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list must be at least as long as the fragment list, since it is indexed by the
        // same positions.
        return titleList.get(position);
    }
}

/*
 * Hosts the search screen as two swipeable tabs, content search and number search, in a ViewPager
 * tied to a TabLayout. The toolbar's right button, labelled 查询记录, sends its clicks to this
 * fragment's onClick, which opens the search history. handleMsg switches the pager to the content
 * tab or the number tab when a message asks for one.
 */
package com.torlara.jinanwuliu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torlara.jinanwuliu.BaseConfig.MessageCode;
import com.torlara.jinanwuliu.BaseFragment;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.SearchHistoryActivity;
import com.torlara.jinanwuliu.adapter.MyFragmentPagerTitleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 查询
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.vp_viewpager)
    private ViewPager vp_viewpager;
    @ViewInject(R.id.tl_tab)
    private TabLayout tl_tab;

    private List<Fragment> fragmentList;
    private MyFragmentPagerTitleAdapter myFragmentPagerTitleAdapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_search);
        setToolbar("查询", false, "查询记录", this);
        initTab();
    }

    private void initTab() {
        fragmentList = new ArrayList<>();
        fragmentList.add(new SearchContentFragment());
        // The order matters. Index 0 is the content tab and index 1 the number tab; handleMsg
        // relies on this, and it matches titleList.
        fragmentList.add(new SearchCodeFragment());

        List<String> titleList = new ArrayList<>();
        titleList.add("内容查询");
        titleList.add("编号查询");
        // getChildFragmentManager is used because the pages are fragments nested inside this one.
        myFragmentPagerTitleAdapter = new MyFragmentPagerTitleAdapter(getChildFragmentManager(), fragmentList, titleList);
        vp_viewpager.setAdapter(myFragmentPagerTitleAdapter);
        // A limit of 3 is more than the two pages, so both tab fragments stay created while the
        // user swipes, with their text and filters intact.
        vp_viewpager.setOffscreenPageLimit(3);
        tl_tab.setupWithViewPager(vp_viewpager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the toolbar's right button is routed here, through the listener passed to
            // setToolbar.
            case R.id.toolbar_right:
                SearchHistoryActivity.open(mContext);
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MessageCode.ON_OBTAIN_SELECT_CONTENT:
                vp_viewpager.setCurrentItem(0);
                break;
            case MessageCode.ON_OBTAIN_SELECT_COOD:
                vp_viewpager.setCurrentItem(1);
                break;
        }
    }
}

/*
 * Adds a context and an icon array to the titled pager adapter. getTabView inflates a fresh
 * item_tab view for a position and fills it with the icon at that index and the page title at that
 * index, so icons must be in the same order as the fragments and titles.
 */
package com.torlara.jinanwuliu.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.jinanwuliu.R;

import java.util.List;

/**
 * Pages of the main screen. getTabView builds the icon-and-title view of one bottom tab; the icons
 * are state lists, so the selected tab shows its selected image.
 */
public class TabPagerAdapter extends MyFragmentPagerTitleAdapter {

    private Context mContext;
    private int[] icons;

    public TabPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragmentList, List<String> titleList, int[] icons) {
        super(fm, fragmentList, titleList);
        this.mContext = context;
        this.icons = icons;
    }

    public View getTabView(int position) {
        // A new view is inflated on every call; nothing is cached or reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab, null);
        ImageView iv_tab_icon = (ImageView) view.findViewById(R.id.iv_tab_icon);
        TextView tv_tab_title = (TextView) view.findViewById(R.id.tv_tab_title);
        // Indexed by position, so the icon array needs at least as many entries as there are
        // pages.
        iv_tab_icon.setImageResource(icons[position]);
        tv_tab_title.setText(getPageTitle(position));
        // 选中的标签文字用主题色
        tv_tab_title.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{mContext.getResources().getColor(R.color.app_title),
                        mContext.getResources().getColor(android.R.color.darker_gray)}));
        // The empty state set matches any state and the first match wins, so the selected entry
        // must stay before it.
        return view;
    }
}

/*
 * Fills each row with the city name and a letter header. The header is shown only when the row is
 * the first one for its letter, which getPositionForSection finds, so the list must already be
 * grouped by letter, as XmlParser.parseCitySort returns it.
 */
package com.torlara.jinanwuliu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.been.CitySort;
import com.torlara.jinanwuliu.utils.ViewHolder;

import java.util.List;

/**
 * A-Z city list. The first row of each letter shows that letter above the city name.
 */
public class CitySortAdapter extends BaseObjectListAdapter {

    public CitySortAdapter(Context context, List<CitySort> list) {
        super(context, list);
    }

    /**
     * 替换列表数据并刷新
     */
    public void updateListView(List<CitySort> list) {
        // The new list replaces the held reference, so later changes to the old list no longer
        // reach this adapter.
        mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        convertView = getConvertView(convertView, R.layout.item_city_sort);
        TextView catalog = ViewHolder.get(convertView, R.id.catalog);
        TextView tv_city_name = ViewHolder.get(convertView, R.id.tv_city_name);
        CitySort city = (CitySort) mDatas.get(position);
        // For [Anqing "A", Anyang "A", Beijing "B"], 'A' first appears at 0, so row 0 shows the
        // "A" header, row 1 hides it and row 2 shows "B".
        if (position == getPositionForSection(city.getSortLetters().charAt(0))) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(city.getSortLetters());
        } else {
            // A recycled row may still show a header from its earlier position, so it must be
            // hidden explicitly.
            catalog.setVisibility(View.GONE);
        }
        tv_city_name.setText(city.getName());
        return convertView;
    }

    /**
     * 首字母第一次出现的位置，没有时返回-1
     */
    public int getPositionForSection(int section) {
        // A linear scan, so each row's header check costs time proportional to the list length.
        for (int i = 0; i < getCount(); i++) {
            if (((CitySort) mDatas.get(i)).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}

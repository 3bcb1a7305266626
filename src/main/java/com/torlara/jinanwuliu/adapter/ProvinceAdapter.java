/*
 * Binds province rows for CitySelectActivity using the shared item_city layout, with the province
 * name as the row text. Rows report back by posting messages through MessageHandlerStore rather
 * than through a listener. The add icon posts the province name with ON_ADD_REGION. A tap anywhere
 * else on the row posts the province's city list with ON_SELECT_PROVINCE.
 */
package com.torlara.jinanwuliu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.jinanwuliu.BaseConfig.MessageCode;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.CitySelectActivity;
import com.torlara.jinanwuliu.been.Province;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.torlara.jinanwuliu.utils.ViewHolder;

import java.util.List;

public class ProvinceAdapter extends BaseObjectListAdapter {

    public ProvinceAdapter(Context context, List<? extends Object> datas) {
        super(context, datas);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // convertView may be a recycled row, so both click listeners below are set again on every
        // call. This makes them capture this position's province rather than the one the row
        // showed before.
        convertView = getConvertView(convertView, R.layout.item_city);
        TextView tv_city = ViewHolder.get(convertView, R.id.tv_city);
        ImageView iv_add = ViewHolder.get(convertView, R.id.iv_add);
        // The cast assumes every entry in mDatas is a Province. The final local is what both click
        // listeners capture.
        final Province province = (Province) mDatas.get(position);
        tv_city.setText(province.name);
        iv_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MessageHandlerStore.sendMessage(CitySelectActivity.class, MessageCode.ON_ADD_REGION, province.name);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageHandlerStore.sendMessage(CitySelectActivity.class, MessageCode.ON_SELECT_PROVINCE, province.cities);
            }
        });
        return convertView;
    }

}

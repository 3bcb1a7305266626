/*
 * Fills list rows with city names and reports taps to CitySelectActivity through
 * MessageHandlerStore. The add icon sends ON_ADD_REGION with the city name, and a tap anywhere
 * else on the row sends ON_SELECT_CITY with that city's regions.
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
import com.torlara.jinanwuliu.been.City;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.torlara.jinanwuliu.utils.ViewHolder;

import java.util.List;

public class CityAdapter extends BaseObjectListAdapter {

    public CityAdapter(Context context, List<? extends Object> datas) {
        super(context, datas);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        convertView = getConvertView(convertView, R.layout.item_city);
        TextView tv_city = ViewHolder.get(convertView, R.id.tv_city);
        ImageView iv_add = ViewHolder.get(convertView, R.id.iv_add);
        // Items in mDatas must be City objects. The final local lets both click listeners read
        // this row's city at tap time.
        final City city = ((City) mDatas.get(position));
        tv_city.setText(city.name);
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageHandlerStore.sendMessage(CitySelectActivity.class, MessageCode.ON_ADD_REGION, city.name);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageHandlerStore.sendMessage(CitySelectActivity.class, MessageCode.ON_SELECT_CITY, city.regions);
            }
        });
        return convertView;
    }
}

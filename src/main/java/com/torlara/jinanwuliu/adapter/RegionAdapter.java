/*
 * Binds region rows for CitySelectActivity in the same item_city layout as provinces, with each
 * region's name as the row text. Only the add icon responds to taps. It posts the region name with
 * ON_ADD_REGION through MessageHandlerStore. Unlike the province rows, this adapter sets no click
 * listener on the row itself.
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
import com.torlara.jinanwuliu.been.Region;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.torlara.jinanwuliu.utils.ViewHolder;

import java.util.List;

public class RegionAdapter extends BaseObjectListAdapter {

	public RegionAdapter(Context context, List<? extends Object> datas) {
		super(context, datas);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		convertView = getConvertView(convertView, R.layout.item_city);
		TextView tv_city = ViewHolder.get(convertView, R.id.tv_city);
		ImageView iv_add = ViewHolder.get(convertView, R.id.iv_add);
		// The cast assumes every entry in mDatas is a Region. The final local is what the add
		// icon's listener captures.
		final Region region = (Region) mDatas.get(position);
		tv_city.setText(region.name);
		iv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageHandlerStore.sendMessage(CitySelectActivity.class, MessageCode.ON_ADD_REGION, region.name);
			}
		});
		return convertView;
	}

}

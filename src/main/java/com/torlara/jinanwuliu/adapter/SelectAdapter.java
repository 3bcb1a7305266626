/*
 * Lists Unit names for SelectActivity. Tapping a row posts the name with ON_SELECT_WHAT through
 * MessageHandlerStore. The activity's handler therefore receives the plain text, not the Unit
 * object.
 */
package com.torlara.jinanwuliu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlara.jinanwuliu.BaseConfig.MessageCode;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.SelectActivity;
import com.torlara.jinanwuliu.been.Unit;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.torlara.jinanwuliu.utils.ViewHolder;

import java.util.List;

public class SelectAdapter extends BaseObjectListAdapter {

	public SelectAdapter(Context context, List<? extends Object> datas) {
		super(context, datas);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		convertView = getConvertView(convertView, R.layout.item_select);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		// The cast assumes every entry is a Unit. The name is copied into a final local so the
		// click reports this row's name even after the view is reused for another position.
		final String name = ((Unit) mDatas.get(position)).getName();
		tv_name.setText(name);
		// The listener is set again on every call because convertView may be a recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				MessageHandlerStore.sendMessage(SelectActivity.class, MessageCode.ON_SELECT_WHAT, name);
			}
		});
		return convertView;
	}

}

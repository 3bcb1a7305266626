/*
 * Lets the user choose one of three font sizes and applies it only when the toolbar's confirm
 * button is pressed. Tapping an option marks only that view as selected and records its
 * FontSetting constant in fontSize. Confirm saves fontSize under "jn_fontsize", tells
 * InformationFragment and MainActivity through MessageHandlerStore that the setting changed, and
 * closes the screen. Leaving by back saves nothing.
 */
package com.torlara.jinanwuliu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlara.jinanwuliu.BaseActivity;
import com.torlara.jinanwuliu.BaseConfig.FontSetting;
import com.torlara.jinanwuliu.BaseConfig.MessageCode;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.fragment.InformationFragment;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fontsetting)
public class FontSettingActivity extends BaseActivity {

	@ViewInject(R.id.tv_size_normal)
	private TextView tv_size_normal;
	@ViewInject(R.id.tv_size_bigger)
	private TextView tv_size_bigger;
	@ViewInject(R.id.tv_size_biggest)
	private TextView tv_size_biggest;
	/**
	 * Starts at the saved value, so confirming without tapping an option keeps it.
	 */
	private int fontSize = SharePreferenceUtils.getInt("jn_fontsize", FontSetting.FONT_SIZE_NORMAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The save happens before the two messages so that any receiver reading the preference in
		// response already sees the new value.
		setToolbar(getString(R.string.font_setting), true, "确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharePreferenceUtils.saveInt("jn_fontsize", fontSize);
				MessageHandlerStore.sendMessage(InformationFragment.class,
						MessageCode.ON_FONTSET_DATA_CHANG);
				MessageHandlerStore.sendMessage(MainActivity.class,
						MessageCode.ON_INFO_TAB_CHANGE);
				finish();
			}
		});
	}

	public static void open(Context context) {
		Intent i = new Intent(context, FontSettingActivity.class);
		context.startActivity(i);
	}

	@Event({ R.id.tv_size_normal, R.id.tv_size_bigger, R.id.tv_size_biggest })
	private void myClick(View view) {

		switch (view.getId()) {

		// Each case selects its own view and clears the other two, so at most one option appears
		// selected after a tap.
		case R.id.tv_size_normal:
			tv_size_normal.setSelected(true);
			tv_size_bigger.setSelected(false);
			tv_size_biggest.setSelected(false);
			fontSize = FontSetting.FONT_SIZE_NORMAL;
			break;

		case R.id.tv_size_bigger:
			tv_size_normal.setSelected(false);
			tv_size_bigger.setSelected(true);
			tv_size_biggest.setSelected(false);
			fontSize = FontSetting.FONT_SIZE_BIGGER;
			break;

		case R.id.tv_size_biggest:
			tv_size_normal.setSelected(false);
			tv_size_bigger.setSelected(false);
			tv_size_biggest.setSelected(true);
			fontSize = FontSetting.FONT_SIZE_BIGGEST;
			break;

		default:
			break;
		}

	}
}

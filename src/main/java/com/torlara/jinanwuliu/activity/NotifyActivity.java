/*
 * Shows one on/off switch for message notification sound and keeps its value in shared preferences
 * under "jn_issound". onCreate sets the toolbar, then init loads the stored flag into the switch's
 * selected state, using true when nothing was saved. Each click flips that state and writes it
 * back at once.
 */
package com.torlara.jinanwuliu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torlara.jinanwuliu.BaseActivity;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息通知页
 */
@ContentView(R.layout.activity_notify)
public class NotifyActivity extends BaseActivity {

    @ViewInject(R.id.img_switch)
    private ImageView img_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(getString(R.string.new_message_notification), true);
        init();
    }

    private void init() {
        img_switch.setSelected(SharePreferenceUtils.getBoolean("jn_issound", true));
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, NotifyActivity.class);
        context.startActivity(intent);
    }

    @Event({R.id.img_switch})
    private void myClick(View v) {
        switch (v.getId()) {
            case R.id.img_switch:
                // The selected state is the on-screen copy of the setting, so it is flipped first
                // and then saved, which keeps the view and the preference equal.
                img_switch.setSelected(!img_switch.isSelected());
                SharePreferenceUtils.saveBoolean("jn_issound", img_switch.isSelected());
                break;
        }
    }
}

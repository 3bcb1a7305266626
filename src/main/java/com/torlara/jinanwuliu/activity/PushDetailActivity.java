/*
 * Shows one push notification's title and content, taken from the launching intent's extras in
 * onCreate or from message 1 in handleMsg. The shared "activity" preference is set to true when
 * the page is created and set back to false when it is destroyed.
 */
package com.torlara.jinanwuliu.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torlara.jinanwuliu.BaseActivity;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 推送详情页。本页存在期间 "activity" 为 true，MyReceiver 就把新点开的通知以消息 1（"标题,内容"）发来，
 * 否则另开本页并带上通知的 bundle。
 */
@ContentView(R.layout.activity_push_detail)
public class PushDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_push_title)
    private TextView tv_push_title;
    @ViewInject(R.id.tv_push_content)
    private TextView tv_push_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar("消息详情", true);
        // The flag is saved before the extras are read, so it is already true while the first
        // notification is shown.
        SharePreferenceUtils.saveBoolean("activity", true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tv_push_title.setText(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            tv_push_content.setText(bundle.getString(JPushInterface.EXTRA_ALERT));
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case 1:
                // 标题在第一个逗号前，其余是内容
                String[] content = ((String) msg.obj).split(",", 2);
                tv_push_title.setText(content[0]);
                // The split keeps at most two parts, so later commas stay in the content. For
                // example, "Notice,Road closed, detour" gives the title "Notice" and the content
                // "Road closed, detour", and "Notice" alone gives an empty content.
                tv_push_content.setText(content.length > 1 ? content[1] : "");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferenceUtils.saveBoolean("activity", false);
    }
}

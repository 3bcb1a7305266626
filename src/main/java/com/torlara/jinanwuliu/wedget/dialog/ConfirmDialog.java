/*
 * A dialog with a message and a cancel and an OK button. The constructor sets the content and
 * routes both buttons to this object's onClick, which tells them apart by identity. Either button
 * dismisses the dialog first; only then, and only if a listener is set, does the matching callback
 * run.
 */
package com.torlara.jinanwuliu.wedget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlara.jinanwuliu.R;

/**
 * 确认对话框：一段提示和“取消”“确定”两个按钮，点任一按钮先关闭对话框再回调。
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private onConfirmClickListener clickListener;
    private TextView tv_info, tv_cancel, tv_ok;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_confirm);
        tv_info = (TextView) findViewById(R.id.widget_tv_info);
        tv_cancel = (TextView) findViewById(R.id.widget_btn_cancel);
        tv_ok = (TextView) findViewById(R.id.widget_btn_ok);
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
    }

    public void setInfo(String info) {
        tv_info.setText(info);
    }

    public void setBtnName(String cancel, String ok) {
        tv_cancel.setText(cancel);
        tv_ok.setText(ok);
    }

    public void setonConfirmClickListener(onConfirmClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (clickListener == null) {
            return;
        }
        // Any view other than tv_ok counts as cancel; here only the two buttons are given this
        // listener.
        if (v == tv_ok) {
            clickListener.onOkClick();
        } else {
            clickListener.onCancelClick();
        }
    }

    public interface onConfirmClickListener {
        void onOkClick();

        void onCancelClick();
    }
}

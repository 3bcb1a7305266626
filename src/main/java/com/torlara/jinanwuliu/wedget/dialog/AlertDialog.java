/*
 * A dialog with one message and one button, whose texts setInfo sets. The constructor inflates and
 * wires the layout, so setInfo may be called right after construction. A tap on the button
 * dismisses the dialog and then calls the listener, if one is set.
 */
package com.torlara.jinanwuliu.wedget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torlara.jinanwuliu.R;

/**
 * 提示对话框：一段提示和一个按钮，点按钮关闭对话框并回调 onOkClick。
 */
public class AlertDialog extends Dialog {
    private onConfirmClickListener clickListener;
    private TextView tv_info, tv_ok;

    public AlertDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_alert);
        tv_info = (TextView) findViewById(R.id.widget_tv_info);
        tv_ok = (TextView) findViewById(R.id.widget_btn_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens whether or not a listener is set.
                dismiss();
                if (clickListener != null) {
                    clickListener.onOkClick();
                }
            }
        });
    }

    public void setInfo(String message, String button) {
        tv_info.setText(message);
        tv_ok.setText(button);
    }

    public void setonConfirmClickListener(onConfirmClickListener listener) {
        clickListener = listener;
    }

    public interface onConfirmClickListener {
        void onOkClick();
    }
}

/*
 * Provides the search-by-number tab. The text box is limited to 200 keywords, counted by
 * CommonUtils.getWordCount, and a label shows how many remain. Tapping select shows a toast when
 * the box is empty. Otherwise it opens QueryResultActivity with the trimmed text, type -1 and last
 * argument 2. The ON_ADDCONTENT_TO_SEARCHCOOD message replaces the box's text.
 */
package com.torlara.jinanwuliu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlara.jinanwuliu.BaseConfig.MessageCode;
import com.torlara.jinanwuliu.BaseFragment;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.QueryResultActivity;
import com.torlara.jinanwuliu.utils.CommonUtils;
import com.torlara.jinanwuliu.utils.KumaToast;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 编号查询页
 */
public class SearchCodeFragment extends BaseFragment {
    @ViewInject(R.id.et_select_condition)
    private EditText et_select_condition;
    @ViewInject(R.id.tv_word_length)
    private TextView tv_word_length;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_searchcode);
        init();
    }

    private void init() {
        et_select_condition.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (et_select_condition.getText().toString() != null) {
                    // The limit counts keywords through getWordCount on the trimmed text, not
                    // characters.
                    int length = CommonUtils.getWordCount(et_select_condition.getText().toString().trim());
                    if (length > 200) {
                        tv_word_length.setText("剩余输入0个关键词");
                        // Over 200 keywords, the text is cut by getFirst200Words. The setText
                        // re-enters this watcher and refreshes the label.
                        et_select_condition.setText(CommonUtils.getFirst200Words(et_select_condition.getText().toString()));
                    } else {
                        // For example, text counted as 150 keywords shows 剩余输入50个关键词. Exactly 200
                        // keywords shows 0 without trimming.
                        tv_word_length.setText("剩余输入" + (200 - length) + "个关键词");
                    }
                } else {
                    tv_word_length.setText("剩余输入200个关键词");
                }
            }
        });
    }

    @Event(R.id.btn_select)
    private void myClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                if (TextUtils.isEmpty(et_select_condition.getText().toString())) {
                    KumaToast.show(getActivity(), getString(R.string.input_select_condition));
                } else {
                    // Type -1 is the value the content tab uses for "all". The last argument is 2
                    // here, while the content tab passes 0.
                    QueryResultActivity.open(mContext, et_select_condition.getText().toString().trim(), -1, 2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            // Setting the text runs the watcher again. Content with more than 200 keywords is
            // therefore cut, and the label is updated.
            case MessageCode.ON_ADDCONTENT_TO_SEARCHCOOD:
                String content = (String) msg.obj;
                et_select_condition.setText(content);
                break;
            default:
                break;
        }
    }
}

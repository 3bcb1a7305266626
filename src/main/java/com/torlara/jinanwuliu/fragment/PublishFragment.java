/*
 * Lets the user compose a publish message of at most 80 characters, marked as truck or goods, and
 * send it. Text enters the box by typing or through messages handled in handleMsg. A text watcher
 * keeps a remaining-characters label and trims any overflow. Tapping publish checks the user's
 * isSend flag, a 10-second cooldown and non-empty text, in that order, and then sends the request
 * through KumaHttp. onSuccess and onError close the progress dialog. A successful reply starts
 * TimeCount, which holds can_publish false until the countdown finishes.
 */
package com.torlara.jinanwuliu.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.jinanwuliu.BaseConfig;
import com.torlara.jinanwuliu.BaseConfig.MessageCode;
import com.torlara.jinanwuliu.BaseFragment;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.CitySelectActivity;
import com.torlara.jinanwuliu.activity.PublishHistoryActivity;
import com.torlara.jinanwuliu.adapter.WordAdapter;
import com.torlara.jinanwuliu.decoration.GridItemDecoration;
import com.torlara.jinanwuliu.gson.GsonBase;
import com.torlara.jinanwuliu.http.HttpStore;
import com.torlara.jinanwuliu.http.KumaHttp;
import com.torlara.jinanwuliu.http.KumaParams;
import com.torlara.jinanwuliu.utils.CommonUtils;
import com.torlara.jinanwuliu.utils.DialogUtils;
import com.torlara.jinanwuliu.utils.GsonUtils;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;
import com.torlara.jinanwuliu.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PublishFragment extends BaseFragment {

    @ViewInject(R.id.iv_truck)
    private ImageView iv_truck;
    @ViewInject(R.id.iv_goods)
    private ImageView iv_goods;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.rv_word)
    private RecyclerView rv_word;
    @ViewInject(R.id.tv_word_length)
    private TextView tv_word_length;

    /**
     * The eight chip words shown by WordAdapter, filled in initWord.
     */
    private List<String> data;
    private WordAdapter adapter;
    private String city;
    /**
     * Gate for the publish button. It is true at start, held false by TimeCount while the
     * countdown after a successful publish runs, and set true again when the countdown finishes.
     */
    private boolean can_publish=true;
    private TimeCount countDownTimer;
    /**
     * The user's getIsSend() value as a string, read once in init. Only "1" allows publishing. It
     * stays null when no user is stored, and that case is refused.
     */
    private String isSend;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_publish);
        setToolbar("发布", false, "发布历史", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    PublishHistoryActivity.open(mContext);
            }
        });
        initWord();
        init();
    }

    private void init() {
        // 10000 ms in total with 1000 ms ticks, so the cooldown after a successful publish lasts
        // about 10 seconds.
        countDownTimer = new TimeCount(10000, 1000);
        if (UserUtils.getUser(mContext) != null) {
            isSend = String.valueOf(UserUtils.getUser(mContext).getIsSend());
        }
        // Truck is the default type. The truck and goods images work as a two-way choice with
        // exactly one selected, and fetchPublish sends 0 when truck is selected and 1 otherwise.
        iv_truck.setSelected(true);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Calling setText inside afterTextChanged runs this watcher again, so the label is
                // recomputed from the shortened text. For example, 85 characters show "0" and are
                // then cut by getFirst80Chars.
                if (et_content.getText().toString() != null) {
                    if (et_content.getText().toString().length() > 80) {
                        tv_word_length.setText("剩余输入0个字");
                        et_content.setText(CommonUtils.getFirst80Chars(et_content.getText().toString()));
                    } else {
                        tv_word_length.setText("剩余输入" + (80 - et_content.getText().toString().length()) + "个字");
                    }
                } else {
                    tv_word_length.setText("剩余输入80个字");
                }
            }
        });
    }

    private void initWord() {
        data = new ArrayList<>();
        data.add("时间");
        data.add("单位");
        data.add("货类");
        data.add("包装");
        data.add("设备");
        data.add("蔬菜");
        data.add("水果");
        data.add("其他");

        adapter = new WordAdapter(mContext, data);
        // Eight chips in a five-column grid make two rows of five and three. GridItemDecoration
        // gets the column count and two spacings, 15 dp and 10 dp, which dip2px converts to
        // pixels.
        rv_word.setLayoutManager(new GridLayoutManager(mContext, 5));
        rv_word.addItemDecoration(new GridItemDecoration(5, CommonUtils.dip2px(mContext, 15), CommonUtils.dip2px(mContext, 10)));
        rv_word.setAdapter(adapter);
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            // City picks and word picks are appended to the end of the current text. The watcher
            // then cuts anything past 80 characters.
            case MessageCode.ON_SELECT_CITY:
                et_content.append((String) msg.obj);
                break;
            case MessageCode.ON_SELECT_WHAT:
                et_content.append((String) msg.obj);
                break;
            case MessageCode.ON_OBTAIN_PUBLISH_CONTENT:
                String content= (String)msg.obj;
                // This replaces the whole text instead of appending. Text longer than 80
                // characters is cut by the watcher.
                et_content.setText(content);
                break;
            case MessageCode.ON_PUBLISH_TYPE_SELECT:
                // msg.obj must be an Integer. 0 selects truck and any other value selects goods,
                // matching the values fetchPublish sends.
                int type=(Integer)msg.obj;
                if(type==0) {
                    iv_goods.setSelected(false);
                    iv_truck.setSelected(true);
                }else{
                    iv_truck.setSelected(false);
                    iv_goods.setSelected(true);
                }
                break;
        }
    }

    @Event({R.id.iv_truck, R.id.iv_goods, R.id.iv_city,R.id.btn_publish})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_truck:
                iv_goods.setSelected(false);
                iv_truck.setSelected(true);
                break;
            case R.id.iv_goods:
                iv_truck.setSelected(false);
                iv_goods.setSelected(true);
                break;
            case R.id.iv_city:
                // Opens city selection with argument 1, while the content search tab passes 0.
                CitySelectActivity.open(mContext, 1);
                break;
            case R.id.btn_publish:
                // The checks run in order: publish permission ("1"), then the cooldown, then
                // non-empty text. Each failed check shows its own message and sends no request.
                if ("1".equals(isSend)) {
                    if (can_publish) {
                        if (!TextUtils.isEmpty(et_content.getText().toString())) {
                            fetchPublish();
                        } else {
                            showMsg(R.string.input_publish_content);
                        }
                    } else {
                        showMsg(R.string.publish_time_padding);
                    }
                } else {
                    showMsg(R.string.prohibit_publish);
                }

                break;
        }
    }


    /**
     * 发布
     */
    private void fetchPublish() {
        // The progress dialog opened here is closed in onSuccess or in onError.
        DialogUtils.showProgressDialog(getActivity(), getString(R.string.internet_access));
        // The request carries BaseFragment's mHashCode and the trimmed text passed through
        // getReplaceWord. It also carries type 0 for truck or 1 for goods, and the city saved
        // under "select_city", which falls back to 济南 when none is stored.
        KumaParams kp = HttpStore.publish(mHashCode,
                CommonUtils.getReplaceWord(et_content.getText().toString().trim()),
                iv_truck.isSelected() ? 0 : 1,
                SharePreferenceUtils.getString("select_city", "济南"));
        KumaHttp.getL(kp);
    }

    @Override
    public void onSuccess(KumaParams params) {
        super.onSuccess(params);
        DialogUtils.closeProgressDialog();
        // Only replies for the publish URL are handled. Status "0" counts as success and starts
        // the cooldown. Any other status shows the server's result text.
        if (params.getUrl().equals(BaseConfig.UrlBank.publish)) {
            GsonBase result = GsonUtils.fromJson(params.getResult(), GsonBase.class);
            if ("0".equals(result.status)) {
                showMsg("发布成功");
                countDownTimer.start();
            } else {
                showMsg(result.result);
            }
        }
    }

    @Override
    public void onError(KumaParams params) {
        super.onError(params);
        DialogUtils.closeProgressDialog();
        showMsg(R.string.internet_error);
    }

    /**
     * A non-static inner class, so its callbacks can write the fragment's can_publish field.
     * onTick runs every second while counting and keeps the field false. onFinish runs about 10
     * seconds after start and sets it true.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            can_publish = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            can_publish = false;
        }
    }
}

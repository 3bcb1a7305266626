/*
 * Provides the search-by-content tab. It has a keyword box capped at 200 keywords, a three-way
 * type filter (all, car source, goods source) and a city picker. The filter is kept in two forms
 * that must agree: the selected images, set through setImageState states 0 to 2, and the type
 * field, -1 to 1, which is always one less than the state. Tapping select opens
 * QueryResultActivity with the trimmed text, the type and last argument 0. handleMsg fills the box
 * from a city string or from a Query object together with its filter.
 */
package com.torlara.jinanwuliu.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.jinanwuliu.BaseConfig.MessageCode;
import com.torlara.jinanwuliu.BaseFragment;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.CitySelectActivity;
import com.torlara.jinanwuliu.activity.QueryResultActivity;
import com.torlara.jinanwuliu.been.Query;
import com.torlara.jinanwuliu.utils.CommonUtils;
import com.torlara.jinanwuliu.utils.KumaToast;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 内容页
 */
public class SearchContentFragment extends BaseFragment {
    @ViewInject(R.id.et_select_condition)
    private EditText et_select_condition;
    @ViewInject(R.id.img_all)
    private ImageView img_all;
    @ViewInject(R.id.img_car_source)
    private ImageView img_car_source;
    @ViewInject(R.id.img_goods_source)
    private ImageView img_goods_source;
    @ViewInject(R.id.img_city_select)
    private ImageView img_city_select;
    @ViewInject(R.id.tv_word_length)
    private TextView tv_word_length;

    /**
     * Type filter sent with a query: -1 for all, 0 for car source, 1 for goods source. It starts
     * at -1 to match the setImageState(0) call in init.
     */
    private int type = -1;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_searchcontent);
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
                    int length = CommonUtils.getWordCount(et_select_condition.getText().toString().trim());
                    if (length > 200) {
                        tv_word_length.setText("剩余输入0个关键词");
                        et_select_condition.setText(CommonUtils.getFirst200Words(et_select_condition.getText().toString()));
                    } else {
                        tv_word_length.setText("剩余输入" + (200 - length) + "个关键词");
                    }
                } else {
                    tv_word_length.setText("剩余输入200个关键词");
                }
            }
        });
        // Selects the "all" image so that the display matches the initial type of -1.
        setImageState(0);
    }

    @Event({R.id.btn_select, R.id.img_all, R.id.img_car_source, R.id.img_goods_source, R.id.img_city_select})
    private void myClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select:
                if (TextUtils.isEmpty(et_select_condition.getText().toString())) {
                    KumaToast.show(getActivity(), getString(R.string.input_select_condition));
                } else {
                    QueryResultActivity.open(mContext, et_select_condition.getText().toString().trim(),
                            type, 0);
                }
                break;
            // Each filter tap updates both the images and type, keeping state equal to type + 1.
            // Goods source, for example, is state 2 and type 1.
            case R.id.img_all:
                setImageState(0);
                type = -1;
                break;
            case R.id.img_car_source:
                setImageState(1);
                type = 0;
                break;
            case R.id.img_goods_source:
                setImageState(2);
                type = 1;
                break;
            case R.id.img_city_select:
                // Opens city selection with argument 0. handleMsg handles ON_SELECT_CITY by
                // putting the city string into the box.
                CitySelectActivity.open(mContext, 0);
                break;
        }
    }

    /**
     * A state outside 0 to 2 leaves all three images unchanged.
     */
    private void setImageState(int state) {
        switch (state) {
            case 0:
                img_all.setSelected(true);
                img_car_source.setSelected(false);
                img_goods_source.setSelected(false);
                break;
            case 1:
                img_all.setSelected(false);
                img_car_source.setSelected(true);
                img_goods_source.setSelected(false);
                break;
            case 2:
                img_all.setSelected(false);
                img_car_source.setSelected(false);
                img_goods_source.setSelected(true);
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {

        switch (msg.what) {
            case MessageCode.ON_SELECT_CITY:
                String city = (String) msg.obj;
                // Unlike the publish tab, which appends the city, this replaces the whole query
                // text. The watcher then recounts the keywords.
                et_select_condition.setText(city);
                break;
            // 1015 restores a saved query and its type: a null type selects all, 0 selects car
            // source, and any other value selects goods source.
            case MessageCode.ON_ADDCONTENT_TO_SEARCHCONTENT:
                Query vo = (Query) msg.obj;
                et_select_condition.setText(vo.getContent());
                if (vo.getType() != null) {
                    if (vo.getType() == 0) {
                        setImageState(1);
                    } else {
                        setImageState(2);
                    }
                } else {
                    setImageState(0);
                }
                // Uses the same mapping as the images above, so the state stays type + 1. A type
                // of 3 gives state 2 and type 1; a null type gives state 0 and type -1.
                type = vo.getType() == null ? -1 : (vo.getType() == 0 ? 0 : 1);


                break;
        }
        // Here super.handleMsg runs after this fragment's own cases, while the other fragments
        // call it first.
        super.handleMsg(msg);
    }
}

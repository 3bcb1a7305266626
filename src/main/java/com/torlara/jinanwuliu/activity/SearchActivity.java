/*
 * Search screen: the user types words, picks all, truck or goods, and opens QueryResultActivity,
 * which also reports back so the history here is refetched. The server-side search history is
 * loaded on create and again on ON_SEARCH_HISTORY. Each history row can be deleted, the whole list
 * can be cleared after a confirmation dialog, and tapping a row re-runs its search. The three
 * requests share one onSuccess, which tells them apart by URL.
 */
package com.torlara.jinanwuliu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.torlara.jinanwuliu.BaseConfig;
import com.torlara.jinanwuliu.BaseConfig.MessageCode;
import com.torlara.jinanwuliu.BaseActivity;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.adapter.SearchAdapter;
import com.torlara.jinanwuliu.been.Query;
import com.torlara.jinanwuliu.fragment.SearchFragment;
import com.torlara.jinanwuliu.gson.GsonBase;
import com.torlara.jinanwuliu.gson.SearchHistoryGsonObject;
import com.torlara.jinanwuliu.http.HttpStore;
import com.torlara.jinanwuliu.http.KumaHttp;
import com.torlara.jinanwuliu.http.KumaParams;
import com.torlara.jinanwuliu.utils.DialogUtils;
import com.torlara.jinanwuliu.utils.GsonUtils;
import com.torlara.jinanwuliu.utils.KumaToast;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.torlara.jinanwuliu.wedget.ClearEditText;
import com.torlara.jinanwuliu.wedget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {
    @ViewInject(R.id.container_truck)
    private LinearLayout container_truck;
    @ViewInject(R.id.container_all)
    private LinearLayout container_all;
    @ViewInject(R.id.container_goods)
    private LinearLayout container_goods;
    @ViewInject(R.id.rv_word)
    private RecyclerView rv_word;
    @ViewInject(R.id.et_input)
    private ClearEditText et_input;

    private List<Query> data = new ArrayList<>();
    private SearchAdapter adapter;
    /**
     * Records which row a delete request was for, because onSuccess removes data at this index
     * once the server confirms.
     */
    private int del_position_flag;
    /**
     * Intent extra key used by openWithWord to pre-fill the input.
     */
    public static final String WORD_FLAG = "WORD_FLAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        fetchSearchHistory();
    }

    private void init() {
        // "All" starts selected, so a search sends type -2 unless truck or goods is chosen.
        container_all.setSelected(true);
        setToolbar(getString(R.string.search), true);
        String word = getIntent().getStringExtra(WORD_FLAG);
        if (word != null)
            et_input.setText(word);
        adapter = new SearchAdapter(mContext, data);
        rv_word.setLayoutManager(new LinearLayoutManager(mContext));
        rv_word.setAdapter(adapter);
        adapter.setListener(new SearchAdapter.onMyClicListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stored before the request, because the delete reply carries no position.
                del_position_flag = position;
                fetchDelQuery(data.get(position).getId() + "");
            }

            @Override
            public void onClearClick(View view) {
                showDialog();
            }

            @Override
            public void onJumpClick(View view, int position) {
                // A saved query with no type is re-run as "all" (-2).
                int type = -2;
                if (data.get(position).getType() != null)
                    type = data.get(position).getType();
                QueryResultActivity.open(mContext, data.get(position).getContent(), type, 0);
            }
        });
    }

    public static void openWithWord(Context context, String word) {
        Intent i = new Intent(context, SearchActivity.class);
        i.putExtra(WORD_FLAG, word);
        context.startActivity(i);
    }

    public static void open(Context context) {
        Intent i = new Intent(context, SearchActivity.class);
        context.startActivity(i);
    }


    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MessageCode.ON_SELECT_CITY:
                // A city chosen elsewhere arrives as a String and is appended to the typed text
                // rather than replacing it.
                et_input.append((String) msg.obj);
                break;
            case MessageCode.ON_SEARCH_HISTORY:
                fetchSearchHistory();
                break;
        }
    }

    @Event(value = {R.id.container_all, R.id.container_truck, R.id.container_goods,
            R.id.container_city, R.id.iv_search, R.id.tv_senior})
    private void onClick(View v) {
        switch (v.getId()) {
            // Each case leaves exactly one of the three containers selected, and the search button
            // reads that choice.
            case R.id.container_all:
                container_truck.setSelected(false);
                container_all.setSelected(true);
                container_goods.setSelected(false);
                break;
            case R.id.container_truck:
                container_goods.setSelected(false);
                container_all.setSelected(false);
                container_truck.setSelected(true);
                break;
            case R.id.container_goods:
                container_truck.setSelected(false);
                container_all.setSelected(false);
                container_goods.setSelected(true);
                break;
            case R.id.container_city:
                CitySelectActivity.open(mContext, 2);
                break;
            case R.id.iv_search:
                // Empty input only shows a hint. Otherwise truck gives 0, goods gives 1, and all
                // gives -2, with goods checked last.
                if (!TextUtils.isEmpty(et_input.getText().toString())) {
                    int type = -2;
                    if (container_truck.isSelected())
                        type = 0;
                    if (container_goods.isSelected())
                        type = 1;
                    QueryResultActivity.open(mContext, et_input.getText().toString(), type, 0);
                } else
                    showMsg(R.string.input_select_condition);
                break;
            case R.id.tv_senior://高级搜索
                // Closes this screen, then sends ON_TAB_SELECT to MainActivity and
                // ON_OBTAIN_SELECT_CONTENT to SearchFragment.
                finish();
                MessageHandlerStore.sendMessage(MainActivity.class, MessageCode.ON_TAB_SELECT);
                MessageHandlerStore.sendMessage(SearchFragment.class,MessageCode.ON_OBTAIN_SELECT_CONTENT);
                break;
        }
    }

    private void fetchSearchHistory() {
        DialogUtils.showProgressDialog(this, getString(R.string.internet_access));
        // Called with the fixed arguments 1 and 100. The result replaces the list in onSuccess.
        KumaParams kp = HttpStore.queryList(mHashCode, 1, 100);
        KumaHttp.getL(kp);
    }

    private void fetchClearQueryList() {
        DialogUtils.showProgressDialog(this, getString(R.string.internet_access));
        KumaParams kp = HttpStore.clearQueryList(mHashCode);
        KumaHttp.getL(kp);
    }

    private void fetchDelQuery(String id) {
        DialogUtils.showProgressDialog(this, getString(R.string.internet_access));
        KumaParams kp = HttpStore.delQuery(mHashCode, id);
        KumaHttp.getL(kp);
    }

    @Override
    public void onSuccess(KumaParams params) {
        super.onSuccess(params);
        DialogUtils.closeProgressDialog();
        String url = params.getUrl();
        if (url.equals(BaseConfig.UrlBank.queryList)) {
            SearchHistoryGsonObject result = GsonUtils.fromJson(params.getResult(), SearchHistoryGsonObject.class);
            if ("0".equals(result.status)) {
                List<Query> list = result.object;
                // An empty history reply leaves the current rows as they are; it does not clear
                // them.
                if (list != null && list.size() > 0) {
                    data.clear();
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            } else {
                KumaToast.show(mContext, result.result);
            }
        } else if (url.equals(BaseConfig.UrlBank.clearQueryList)) {
            GsonBase result = GsonUtils.fromJson(params.getResult(), GsonBase.class);
            if ("0".equals(result.status)) {
                // After a successful clear-all, the local list is emptied to match.
                data.clear();
                adapter.notifyDataSetChanged();
                showMsg(R.string.empty_search_history2);
            } else {
                showMsg(result.result);
            }
        } else if (url.equals(BaseConfig.UrlBank.delQuery)) {
            GsonBase result = GsonUtils.fromJson(params.getResult(), GsonBase.class);
            if ("0".equals(result.status)) {
                // Removes the row recorded when the delete was tapped.
                data.remove(del_position_flag);
                adapter.notifyDataSetChanged();
                showMsg(R.string.del_history);
            } else {
                showMsg(result.result);
            }
        }
    }

    @Override
    public void onError(KumaParams params) {
        super.onError(params);
        DialogUtils.closeProgressDialog();
        KumaToast.show(mContext, getString(R.string.internet_error));
    }

    private void showDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, R.style.confirmDialogStyle);
        dialog.setInfo(getString(R.string.sure_clear_data));
        dialog.setBtnName(getString(R.string.cancel), getString(R.string.confirm));
        dialog.setonConfirmClickListener(new ConfirmDialog.onConfirmClickListener() {
            @Override
            public void onOkClick() {
                // The history is cleared only on confirm; cancel does nothing.
                fetchClearQueryList();
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show();
    }
}

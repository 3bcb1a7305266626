/*
 * Shows the user's saved search conditions in a paged, pull-to-refresh list. The user can pick one
 * to refill a search page, or switch to an edit mode to check several and delete them. List
 * fetches and deletions both go out through HttpStore and KumaHttp, and their replies are handled
 * in onSuccess or onError, which tell them apart by URL. The shared state is the data list: the
 * adapter shows it, and its Query items carry the selection flags. pageNum and isLoadMore record
 * which page the last fetch asked for, and deletion relies on the flags still marking the same
 * rows when the delete reply arrives.
 */
package com.torlara.jinanwuliu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlara.jinanwuliu.BaseConfig;
import com.torlara.jinanwuliu.BaseConfig.MessageCode;
import com.torlara.jinanwuliu.BaseActivity;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.adapter.SearchHistoryAdapter;
import com.torlara.jinanwuliu.been.Query;
import com.torlara.jinanwuliu.fragment.SearchCodeFragment;
import com.torlara.jinanwuliu.fragment.SearchContentFragment;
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
import com.torlara.jinanwuliu.wedget.dialog.ConfirmDialog;
import com.torlara.jinanwuliu.wedget.swiperefreshlayout.SwipyRefreshLayout;
import com.torlara.jinanwuliu.wedget.swiperefreshlayout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 查询历史记录
 */
@ContentView(R.layout.activity_search_history)
public class SearchHistoryActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {
    /**
     * Static, so every instance shares it and it outlives this one; it is set on entering edit
     * mode and cleared on leaving it and in onDestroy.
     */
    public static boolean itemCheckVisible = false;
    @ViewInject(R.id.rv_search_history)
    private RecyclerView rv_search_history;
    @ViewInject(R.id.mr_refresh)
    private SwipyRefreshLayout mr_refresh;
    @ViewInject(R.id.rl_edit)
    private RelativeLayout rl_edit;
    @ViewInject(R.id.toolbar_right)
    private TextView toolbar_right;
    @ViewInject(R.id.cb_all)
    private CheckBox cb_all;


    /**
     * 1-based page of the last list request; it moves forward on a bottom pull and steps back when
     * that page comes back empty or fails, so the next pull asks for it again.
     */
    private int pageNum = 1;
    private SearchHistoryAdapter adapter;
    /**
     * True while the pending list request is for a further page; onSuccess uses it to decide
     * whether rows are appended or replace the list.
     */
    private boolean isLoadMore = false;

    /**
     * The adapter is given this same list instance, and the list is never reassigned: it is only
     * changed in place and then followed by notifyDataSetChanged.
     */
    private List<Query> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar("历史查询条件", true);
        init();
        fetchSearchHistory();
    }

    private void init() {
        toolbar_right.setText("编辑");
        toolbar_right.setVisibility(View.VISIBLE);
        rv_search_history.setLayoutManager(new LinearLayoutManager(mContext));
        rv_search_history.setItemAnimator(new DefaultItemAnimator());
        adapter = new SearchHistoryAdapter(mContext, data);
        rv_search_history.setAdapter(adapter);
        mr_refresh.setColorScheme(R.color.color1, R.color.color2,
                R.color.color3, R.color.color4);
        mr_refresh.setOnRefreshListener(this);
        mr_refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
        adapter.setListener(new SearchHistoryAdapter.onItemClicListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Picking a record first tells MainActivity to switch tab, then routes by content
                // type: type 0 goes to the content search with the whole Query, any other type
                // goes to the code search with only its content string, and either way this screen
                // closes.
                MessageHandlerStore.sendMessage(MainActivity.class, MessageCode.ON_TAB_SELECT);
                //向输入查询条件的页面传递数据
                if (data.get(position).getContenttype() == 0) {
                    MessageHandlerStore.sendMessage(SearchFragment.class, MessageCode.ON_OBTAIN_SELECT_CONTENT);
                    MessageHandlerStore.sendMessage(SearchContentFragment.class, MessageCode.ON_ADDCONTENT_TO_SEARCHCONTENT, data.get(position));
                    finish();
                } else {
                    MessageHandlerStore.sendMessage(SearchFragment.class, MessageCode.ON_OBTAIN_SELECT_COOD);
                    MessageHandlerStore.sendMessage(SearchCodeFragment.class, MessageCode.ON_ADDCONTENT_TO_SEARCHCOOD, data.get(position).getContent());
                    finish();
                }
            }

            @Override
            public void onDelItemClick(View view, final int position) {


            }
        });
    }

    public static void open(Context context) {
        Intent i = new Intent(context, SearchHistoryActivity.class);
        context.startActivity(i);
    }

    @Event({R.id.toolbar_right, R.id.cb_all, R.id.tv_del})
    private void myClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right:
                // The button's own text doubles as the mode flag: 编辑 means not editing and 完成
                // means editing; with no rows the toggle is refused.
                if (data.size() > 0) {
                    if (toolbar_right.getText().equals("编辑")) {
                        toolbar_right.setText("完成");
                        rl_edit.setVisibility(View.VISIBLE);
                        itemCheckVisible = true;
                        adapter.notifyDataSetChanged();
                    } else if (toolbar_right.getText().equals("完成")) {
                        toolbar_right.setText("编辑");
                        itemCheckVisible = false;
                        // Leaving edit mode clears every flag, so old checks do not carry into the
                        // next edit session or delete.
                        unselectAll();
                        rl_edit.setVisibility(View.GONE);
                    }
                } else {
                    showMsg("暂无记录");
                }
                break;
            case R.id.cb_all:
                // Select-all copies the box's new checked state onto every row.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setSelect(cb_all.isChecked());
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_del:
                // The ids go out as one comma-joined string; for example, rows with ids 5 and 9
                // checked give "5,9,".
                if (hasSelected()) {
                    showdelDialog(getDelSelectedData());
                } else {
                    showMsg("请选择要删除的记录");
                }
                break;
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A bottom pull fetches the next page; any other direction restarts at page 1 so the reply
        // replaces the list.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            pageNum++;
            isLoadMore = true;
            fetchSearchHistory();
        } else {
            pageNum = 1;
            isLoadMore = false;
            fetchSearchHistory();
        }
    }

    private void fetchSearchHistory() {
        // The progress dialog opened here is closed in onSuccess or onError.
        DialogUtils.showProgressDialog(this, getString(R.string.internet_access));
        KumaParams kp = HttpStore.queryList(mHashCode, pageNum, BaseConfig.RecycleViewConfig.pageSize);
        KumaHttp.getL(kp);
    }

    /**
     * id may hold several comma-joined ids; on success the rows are removed using the current
     * selection flags, not this string.
     */
    private void fetchDelQuery(String id) {
        DialogUtils.showProgressDialog(this, getString(R.string.internet_access));
        KumaParams kp = HttpStore.delQuery(mHashCode, id);
        KumaHttp.getL(kp);
    }


    @Override
    public void onSuccess(KumaParams params) {
        super.onSuccess(params);
        DialogUtils.closeProgressDialog();
        // Stops the refresh spinner whichever direction was pulled and whichever request this
        // reply belongs to.
        mr_refresh.setRefreshing(false);
        String url = params.getUrl();
        if (url.equals(BaseConfig.UrlBank.queryList)) {
            SearchHistoryGsonObject result = GsonUtils.fromJson(params.getResult(), SearchHistoryGsonObject.class);
            // A status of "0" means success; otherwise the server's result text is shown.
            if ("0".equals(result.status)) {
                List<Query> list = result.object;
                if (list != null && list.size() > 0) {
                    // A first page replaces the list, a next page is appended. An empty first page
                    // empties the list; an empty next page is asked for again on the next pull.
                    if (!isLoadMore) {
                        data.clear();
                    }
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    if (isLoadMore) {
                        pageNum--;
                        KumaToast.show(mContext, getString(R.string.no_more_data));
                    } else {
                        data.clear();
                        adapter.notifyDataSetChanged();
                        KumaToast.show(mContext, getString(R.string.no_data));
                    }
                }
            } else {
                KumaToast.show(mContext, result.result);
            }
        } else if (url.equals(BaseConfig.UrlBank.delQuery)) {
            GsonBase result = GsonUtils.fromJson(params.getResult(), GsonBase.class);
            if ("0".equals(result.status)) {
                // Positions are rebuilt from the flags in ascending order; for example, rows 1 and
                // 3 checked give "1,3,", which split turns into ["1","3"] because trailing empty
                // strings are dropped. Removing from the end (3, then 1) keeps each lower index
                // valid, whereas removing 1 first would shift the old row 3 to index 2.
                String[] pos = getDelSelectedPosition().split(",");
                for (int i = 0; i < pos.length; i++) {
                    // intValue() makes this call the remove(int index) overload rather than
                    // remove(Object).
                    data.remove(Integer.valueOf(pos[pos.length - i - 1]).intValue());
                }
                adapter.notifyDataSetChanged();
                showMsg(R.string.del_history);
                // Once the last row is gone there is nothing left to edit, so edit mode is left
                // the same way the toolbar button leaves it.
                if (data.size() == 0) {
                    toolbar_right.setText("编辑");
                    itemCheckVisible = false;
                    rl_edit.setVisibility(View.GONE);
                }
            } else {
                showMsg(result.result);
            }
        }
    }

    @Override
    public void onError(KumaParams params) {
        super.onError(params);
        DialogUtils.closeProgressDialog();
        mr_refresh.setRefreshing(false);
        // Undoes the page advance of a failed load-more so the next bottom pull retries the same
        // page; failed deletions leave pageNum alone.
        if (isLoadMore && params.getUrl().equals(BaseConfig.UrlBank.queryList)) pageNum--;
        KumaToast.show(mContext, getString(R.string.internet_error));
    }

    /**
     * 显示删除对话框
     */
    private void showdelDialog(final String id) {
        // Only the confirm button sends the delete request; cancel does nothing beyond closing the
        // dialog.
        ConfirmDialog dialog = new ConfirmDialog(this, R.style.confirmDialogStyle);
        dialog.setInfo(getString(R.string.sure_clear_check_data));
        dialog.setBtnName(getString(R.string.cancel), getString(R.string.confirm));
        dialog.setonConfirmClickListener(new ConfirmDialog.onConfirmClickListener() {
            @Override
            public void onOkClick() {
                fetchDelQuery(id);
            }

            @Override
            public void onCancelClick() {

            }
        });
        dialog.show();
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            // A what of 1 carries the tapped row's position in obj; that row's flag is flipped and
            // the select-all box is brought in line with the whole list.
            case 1:
                int position = (int) msg.obj;
                data.get(position).setSelect(!data.get(position).isSelect());
                if (isAllSelected()) {
                    cb_all.setChecked(true);
                } else {
                    cb_all.setChecked(false);
                }
                break;
        }
    }

    /**
     * 判断所有数据是否都选中
     */
    private boolean isAllSelected() {
        // With an empty list the loop never runs, so this returns true.
        boolean flag = true;
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).isSelect()) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 是否有标记要删除的数据
     *
     * @return true表示有要删除的
     */
    private boolean hasSelected() {
        // An empty list or no checked row yields false, which keeps the delete button from opening
        // the dialog.
        boolean flag = false;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 获取要删除的id
     */
    private String getDelSelectedData() {
        String ids = "";
        // Ids are appended in list order, each followed by a comma, so a non-empty result always
        // ends with one.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect()) {
                ids += data.get(i).getId() + ",";
            }
        }
        return ids;
    }

    /**
     * 获取删除的位置
     */
    private String getDelSelectedPosition() {
        String positions = "";
        // Indices come out in ascending order, which the end-first removal in onSuccess relies on.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect()) {
                positions += i + ",";
            }
        }
        return positions;
    }

    /**
     * 还原所有标记
     */
    private void unselectAll() {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setSelect(false);
        }
        // The select-all box is unchecked too, so it matches the cleared rows.
        cb_all.setChecked(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this reset the static flag would stay true for the next instance if the screen
        // closed while editing.
        itemCheckVisible = false;
    }
}

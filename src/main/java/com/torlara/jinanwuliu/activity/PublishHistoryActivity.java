/*
 * Lists the user's earlier publish records page by page, lets the user pick one to reuse, and
 * supports deleting several at once. Swipe refresh sets pageNum and isLoadMore, then calls
 * fetchPublishHistory. onSuccess branches on the request URL to merge a page, empty the list or
 * remove the deleted rows, and onError undoes a load-more page step. Each row's select flag lives
 * in its Logistics object in data, and handleMsg flips it when a message with what 1 carries the
 * row's position. The public static itemCheckVisible marks edit mode and is reset in onDestroy.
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
import com.torlara.jinanwuliu.adapter.PublishHistoryAdapter;
import com.torlara.jinanwuliu.been.Logistics;
import com.torlara.jinanwuliu.fragment.PublishFragment;
import com.torlara.jinanwuliu.gson.GsonBase;
import com.torlara.jinanwuliu.gson.GsonObject;
import com.torlara.jinanwuliu.http.HttpStore;
import com.torlara.jinanwuliu.http.KumaHttp;
import com.torlara.jinanwuliu.http.KumaParams;
import com.torlara.jinanwuliu.utils.DialogUtils;
import com.torlara.jinanwuliu.utils.GsonUtils;
import com.torlara.jinanwuliu.utils.KumaToast;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;
import com.torlara.jinanwuliu.wedget.dialog.ConfirmDialog;
import com.torlara.jinanwuliu.wedget.swiperefreshlayout.SwipyRefreshLayout;
import com.torlara.jinanwuliu.wedget.swiperefreshlayout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 发布历史
 */
@ContentView(R.layout.activity_publish_history)
public class PublishHistoryActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.mr_refresh)
    private SwipyRefreshLayout mr_refresh;
    @ViewInject(R.id.rv_pb_history)
    private RecyclerView rv_pb_history;
    @ViewInject(R.id.rl_edit)
    private RelativeLayout rl_edit;
    @ViewInject(R.id.cb_all)
    private CheckBox cb_all;
    @ViewInject(R.id.toolbar_right)
    private TextView toolbar_right;

    /**
     * 1-based page asked for next. It is raised before a load-more request and lowered again when
     * that page comes back empty or fails, so it stays on the last page that returned rows.
     */
    private int pageNum = 1;
    private String token = "";
    private PublishHistoryAdapter adapter;
    /**
     * Public and static, so it outlives this instance. It is true only while edit mode is on, and
     * is set back to false by the 完成 button, by deleting the last row and in onDestroy.
     */
    public static boolean itemCheckVisible = false;
    private List<Logistics> data = new ArrayList<>();
    /**
     * Tells onSuccess whether a non-empty page is appended (true) or replaces data (false).
     * onRefresh sets it before each fetch, and the first fetch from onCreate runs with false.
     */
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(getString(R.string.publish_histoty), true);
        init();
        fetchPublishHistory();
    }

    private void init() {
        toolbar_right.setText("编辑");
        toolbar_right.setVisibility(View.VISIBLE);

        // Read once here and sent with every history page request.
        token = SharePreferenceUtils.getString("jn_token", "");

        rv_pb_history.setLayoutManager(new LinearLayoutManager(mContext));
        rv_pb_history.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built on data. The code below changes data in place and then calls
        // notifyDataSetChanged rather than giving the adapter a new list.
        adapter = new PublishHistoryAdapter(mContext, data);
        rv_pb_history.setAdapter(adapter);

        mr_refresh.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        mr_refresh.setOnRefreshListener(this);
        // BOTH lets a pull from the top reload page 1 and a pull from the bottom load the next
        // page, as onRefresh decides.
        mr_refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);

        //item被点击时
        adapter.setListener(new PublishHistoryAdapter.onItemClicListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Sends the record's content to MainActivity with ON_PUBLISH_TAB_SELECT and its
                // type id to PublishFragment with ON_PUBLISH_TYPE_SELECT, then closes this screen.
                MessageHandlerStore.sendMessage(MainActivity.class, MessageCode.ON_PUBLISH_TAB_SELECT, data.get(position).getContent());
                MessageHandlerStore.sendMessage(PublishFragment.class, MessageCode.ON_PUBLISH_TYPE_SELECT, data.get(position).getTypeId());
                finish();
            }
        });
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, PublishHistoryActivity.class);
        context.startActivity(intent);
    }

    @Event({R.id.toolbar_right, R.id.cb_all, R.id.tv_del})
    private void myClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right:
                // Edit mode is entered only when there is at least one record. The button text
                // itself holds the mode and switches between 编辑 (edit) and 完成 (done).
                if (data.size() > 0) {
                    if (toolbar_right.getText().equals("编辑")) {
                        toolbar_right.setText("完成");
                        rl_edit.setVisibility(View.VISIBLE);
                        itemCheckVisible = true;
                        adapter.notifyDataSetChanged();
                    } else if (toolbar_right.getText().equals("完成")) {
                        toolbar_right.setText("编辑");
                        itemCheckVisible = false;
                        // Leaving edit mode clears every select flag and the select-all box, so
                        // the next edit starts with nothing selected. unselectAll also refreshes
                        // the list.
                        unselectAll();
                        rl_edit.setVisibility(View.GONE);
                    }
                } else {
                    showMsg("暂无记录");
                }
                break;

            case R.id.cb_all:
                //全选
                for (int i = 0; i < data.size(); i++) {
                    // Copies the select-all box's new state to every record. For example, checking
                    // it with 3 rows sets all 3 flags to true.
                    data.get(i).setSelect(cb_all.isChecked());
                }
                adapter.notifyDataSetChanged();
                break;

            case R.id.tv_del:
                if (hasSelected()) {
                    // Ids are passed as one comma-joined string with a trailing comma, for example
                    // "12,15,".
                    showdelDialog(getDelSelectedData());
                } else {
                    showMsg("请选择要删除的记录");
                }
                break;
        }
    }

    /**
     * 发布历史
     */
    private void fetchPublishHistory() {
        DialogUtils.showProgressDialog(this, getString(R.string.internet_access));
        // The request uses the current pageNum. Its result arrives in onSuccess or onError, and
        // both close this progress dialog.
        KumaParams kp = HttpStore.publishHistory(mHashCode, pageNum, token);
        KumaHttp.get(kp);
    }

    /**
     * 清空发布历史
     */
    private void clearPublishHistory(){
        DialogUtils.showProgressDialog(this, getString(R.string.internet_access));
        KumaParams kp = HttpStore.clearItemsList(mHashCode);
        KumaHttp.getL(kp);
    }

    /**
     * 删除发布记录
     */
    private void delPublishHistory(String id){
        DialogUtils.showProgressDialog(this, getString(R.string.internet_access));
        KumaParams kp = HttpStore.delPublishHistory(mHashCode,id);
        KumaHttp.getL(kp);
    }

    @Override
    public void onSuccess(KumaParams params) {
        super.onSuccess(params);
        DialogUtils.closeProgressDialog();
        // The dialog and the refresh spinner are stopped first, whatever the URL.
        mr_refresh.setRefreshing(false);
        String url = params.getUrl();

        // The URL of the finished request picks the handler. In all three branches a status of "0"
        // means success, and otherwise the server's result text is shown.
        if (url.equals(BaseConfig.UrlBank.publishHistory)) {
            GsonObject result = GsonUtils.fromJson(params.getResult(), GsonObject.class);
            if ("0".equals(result.status)) {

                List<Logistics> list = result.object;

                if (list != null && list.size() > 0) {
                    // A first-page load replaces the list and a load-more appends to it. For
                    // example, with 10 rows shown, a page-2 reply of 10 rows gives 20.
                    if (!isLoadMore) data.clear();
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    if (isLoadMore) {
                        // An empty next page means there is no more data. pageNum goes back by
                        // one, so the next pull-up asks for the same page again.
                        pageNum--;
                        KumaToast.show(mContext, getString(R.string.no_more_data));
                    } else {
                        // An empty first page means there are no records, so any rows still shown
                        // are dropped.
                        data.clear();
                        adapter.notifyDataSetChanged();
                        KumaToast.show(mContext, getString(R.string.no_data));
                    }
                }
            } else {
                KumaToast.show(mContext, result.result);
            }
        } else if(url.equals(BaseConfig.UrlBank.clearItemsList)){
            GsonBase result = GsonUtils.fromJson(params.getResult(), GsonBase.class);
            if ("0".equals(result.status)) {
                data.clear();
                adapter.notifyDataSetChanged();
                showMsg(R.string.empty_publish_history);
            } else {
                showMsg(result.result);
            }
        } else if(url.equals(BaseConfig.UrlBank.delPublishHistory)){
            GsonBase result = GsonUtils.fromJson(params.getResult(), GsonBase.class);
            if ("0".equals(result.status)) {
                // Positions are taken from the rows still flagged as selected and removed from the
                // last one backwards, so each removal leaves the smaller indices still to be
                // removed in place. For example, "0,2,5," splits to [0,2,5], and rows 5, 2 and
                // then 0 are removed.
                String [] pos = getDelSelectedPosition().split(",");
                for(int i =0 ;i<pos.length;i++){
                    // intValue() gives an int, so this calls remove by index rather than
                    // remove(Object).
                    data.remove(Integer.valueOf(pos[pos.length-i-1]).intValue());
                }
                adapter.notifyDataSetChanged();
                showMsg(R.string.del_history);
                // Once the last row is gone, edit mode is left as in the 完成 branch of myClick.
                // unselectAll is not needed because no rows remain.
                if(data.size() ==0){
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
        // Only a failed load-more of the history undoes the page step. A failure of any other
        // request leaves pageNum as it is.
        if (isLoadMore && params.getUrl().equals(BaseConfig.UrlBank.publishHistory)) pageNum--;
        KumaToast.show(mContext, getString(R.string.internet_error));
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A pull from the bottom asks for pageNum + 1 and appends the result. Any other direction
        // restarts at page 1 and replaces the list.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            pageNum++;
            isLoadMore = true;
            fetchPublishHistory();
        } else {
            pageNum = 1;
            isLoadMore = false;
            fetchPublishHistory();
        }
    }

    private void showdelDialog(final String id) {
        final ConfirmDialog dialog = new ConfirmDialog(this, R.style.confirmDialogStyle);
        dialog.setInfo(getString(R.string.sure_clear_check_data));
        dialog.setBtnName(getString(R.string.cancel), getString(R.string.confirm));
        dialog.setonConfirmClickListener(new ConfirmDialog.onConfirmClickListener() {
            @Override
            public void onOkClick() {
                // The delete request is sent only on confirm. Cancel leaves the selection as it
                // was.
                delPublishHistory(id);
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
            case 1:
                // msg.obj carries the row index as an Integer. The row's flag is flipped, then the
                // select-all box shows whether every row is now selected.
                int position = (Integer) msg.obj;
                //改变select的值
                data.get(position).setSelect(!data.get(position).isSelect());
                //全选判断
                if (isAllSelected()) {
                    cb_all.setChecked(true);
                } else {
                    cb_all.setChecked(false);
                }
                break;
        }
    }

    //判断是否全选
    private boolean isAllSelected() {
        // Starts true, so an empty list counts as all selected.
        boolean flag = true;
        for (int i = 0; i < data.size(); i++) {
            if (!data.get(i).isSelect()) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    //判断是否有被选中项
    private boolean hasSelected() {
        // Starts false, so an empty list has no selection, and delete shows the prompt instead of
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

    //获取被选中项的id
    private String getDelSelectedData() {
        String ids = "";
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect()) {
                ids += data.get(i).getId() + ",";
            }
        }
        return ids;
    }

    //获取被选中项的position
    private String getDelSelectedPosition() {
        String positions = "";
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect()) {
                // Indices are added in ascending order, which the delete branch of onSuccess
                // relies on when it removes from the last one backwards.
                positions += i + ",";
            }
        }
        return positions;
    }

    //取消所有被选中项
    private void unselectAll(){
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setSelect(false);
        }
        cb_all.setChecked(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭选择框
        itemCheckVisible = false;
    }
}

/*
 * Shows the user's saved logistics entries in a paged list that can be refreshed at both ends, and
 * lets the user select entries and delete them on the server. A pull at the top reloads page 1,
 * and a pull at the bottom fetches the next page and appends it; pageNum is rolled back when that
 * page is empty or fails. The toolbar button toggles an edit mode. In edit mode, selection flags
 * live on each Logistics item and are toggled through handleMsg and the select-all box. A
 * confirmed delete sends the selected ids, and only a successful reply removes the same rows
 * locally.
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
import com.torlara.jinanwuliu.BaseActivity;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.adapter.CollectionAdapter;
import com.torlara.jinanwuliu.been.Logistics;
import com.torlara.jinanwuliu.gson.GsonBase;
import com.torlara.jinanwuliu.gson.GsonObject;
import com.torlara.jinanwuliu.http.HttpStore;
import com.torlara.jinanwuliu.http.KumaHttp;
import com.torlara.jinanwuliu.http.KumaParams;
import com.torlara.jinanwuliu.utils.DialogUtils;
import com.torlara.jinanwuliu.utils.GsonUtils;
import com.torlara.jinanwuliu.utils.KumaToast;
import com.torlara.jinanwuliu.wedget.dialog.ConfirmDialog;
import com.torlara.jinanwuliu.wedget.swiperefreshlayout.SwipyRefreshLayout;
import com.torlara.jinanwuliu.wedget.swiperefreshlayout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_favorite)
public class CollectionActivity extends BaseActivity implements
		SwipyRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.mr_refresh)
	private SwipyRefreshLayout mr_refresh;
	@ViewInject(R.id.rv_collection)
	private RecyclerView rv_collection;
	@ViewInject(R.id.toolbar_right)
	private TextView toolbar_right;
	@ViewInject(R.id.rl_edit)
	private RelativeLayout rl_edit;
	@ViewInject(R.id.cb_all)
	private CheckBox cb_all;
	private CollectionAdapter adapter;
	/**
	 * Page most recently requested; starts at 1 and is reset to 1 by a top refresh.
	 */
	private int pageNum = 1;
	private List<Logistics> data = new ArrayList<Logistics>();
	/**
	 * True while the pending list request is a bottom load; it decides between appending and
	 * replacing, and whether pageNum is rolled back.
	 */
	private boolean isLoadMore = false;
	/**
	 * Static, so it outlives the instance; onDestroy resets it so the next opening starts with
	 * check boxes hidden.
	 */
	public static boolean itemCheckVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbar("收藏信息", true);
		init();
		fetchCollection();
	}

	private void init() {
		toolbar_right.setText("编辑");
		toolbar_right.setVisibility(View.VISIBLE);

		rv_collection.setLayoutManager(new LinearLayoutManager(mContext));
		rv_collection.setItemAnimator(new DefaultItemAnimator());
		adapter = new CollectionAdapter(mContext, data);
		rv_collection.setAdapter(adapter);

		mr_refresh.setColorScheme(R.color.color1, R.color.color2,
				R.color.color3, R.color.color4);
		mr_refresh.setOnRefreshListener(this);
		// BOTH enables the top pull and the bottom pull; onRefresh tells them apart by direction.
		mr_refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
	}

	public static void open(Context context) {
		Intent i = new Intent(context, CollectionActivity.class);
		context.startActivity(i);
	}

	/**
	 * 获取收藏列表
	 */
	private void fetchCollection() {

		DialogUtils.showProgressDialog(this, getString(R.string.internet_access));
		KumaParams kp = HttpStore.collectionList(mHashCode, pageNum);
		KumaHttp.getL(kp);

	}

	/**
	 * 删除我收藏
	 */
	private void fetchDelCollection(String id) {

		DialogUtils.showProgressDialog(this, getString(R.string.internet_access));
		KumaParams kp = HttpStore.delCollection(mHashCode, id);
		KumaHttp.getL(kp);

	}

	@Override
	public void onSuccess(KumaParams params) {
		super.onSuccess(params);
		DialogUtils.closeProgressDialog();
		// Stops the refresh spinner for every reply, including delete replies.
		mr_refresh.setRefreshing(false);
		String url = params.getUrl();
		if (url.equals(BaseConfig.UrlBank.collectionList)) {
			GsonObject result = GsonUtils.fromJson(params.getResult(),
					GsonObject.class);
			if ("0".equals(result.status)) {
				List<Logistics> list = result.object;
				if (list != null && list.size() > 0) {
					if (!isLoadMore) {
						// A top refresh replaces the list; a bottom load keeps what is shown and
						// appends.
						data.clear();
					}
					data.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					// An empty next page is asked for again on the next pull; an empty first page
					// empties the list.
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
		} else if (url.equals(BaseConfig.UrlBank.delCollection)) {
			GsonBase result = GsonUtils.fromJson(params.getResult(),
					GsonBase.class);
			if ("0".equals(result.status)) {
				// 从后往前删除，避免下标错位
				String[] pos = getDelSelectedPosition().split(",");
				for (int i = 0; i < pos.length; i++) {
					data.remove(Integer
							.valueOf(pos[pos.length - i - 1])
							.intValue());
				}
				adapter.notifyDataSetChanged();
				showMsg(R.string.del_history);
				// Deleting the last row leaves edit mode, since there is nothing left to select.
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
		// Rolls back the page increment only for a failed bottom load, so the same page is
		// requested again on the next pull.
		if (isLoadMore && params.getUrl().equals(BaseConfig.UrlBank.collectionList)) {
			pageNum--;
		}
		KumaToast.show(mContext, getString(R.string.internet_error));

	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// A bottom pull asks for the next page; any other direction restarts from page 1.
		if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
			pageNum++;
			isLoadMore = true;
			fetchCollection();
		} else {
			pageNum = 1;
			isLoadMore = false;
			fetchCollection();
		}
	}

	@Event({ R.id.toolbar_right, R.id.cb_all, R.id.tv_del })
	private void myClick(View v) {
		switch (v.getId()) {

		case R.id.toolbar_right:
			if (data.size() > 0) {
				// The mode is read from the button's own label, so these two strings must match
				// the texts set elsewhere in this class.
				if (toolbar_right.getText().equals("编辑")) {
					toolbar_right.setText("完成");
					rl_edit.setVisibility(View.VISIBLE);
					itemCheckVisible = true;
					adapter.notifyDataSetChanged();
				} else if (toolbar_right.getText().equals("完成")) {
					toolbar_right.setText("编辑");
					itemCheckVisible = false;
					unselectAll();
					rl_edit.setVisibility(View.GONE);
				}
			} else {
				showMsg("暂无记录");
			}
			break;
		case R.id.cb_all:// 全选
			// Copies the box's new state to every item, which selects or clears all.
			for (int i = 0; i < data.size(); i++) {
				data.get(i).setSelect(cb_all.isChecked());
			}
			adapter.notifyDataSetChanged();
			break;

		case R.id.tv_del:// 删除
			if (hasSelected()) {
				// Passes the ids joined with trailing commas, e.g. "5,9,", unchanged to the
				// confirm dialog and then to the delete request.
				showdelDialog(getDelSelectedData());
			} else {
				showMsg("请选择要删除的记录");
			}

			break;
		default:
			break;
		}

	}

	private void showdelDialog(final String id) {
		ConfirmDialog dialog = new ConfirmDialog(this,
				R.style.confirmDialogStyle);
		dialog.setInfo(getString(R.string.sure_clear_check_data));
		dialog.setBtnName(getString(R.string.cancel),
				getString(R.string.confirm));
		dialog.setonConfirmClickListener(new ConfirmDialog.onConfirmClickListener() {

			@Override
			public void onOkClick() {
				fetchDelCollection(id);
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
		// Message 1 carries an item position in obj, toggles that item, and then syncs the
		// select-all box with the result.
		case 1:
			int position = (Integer) msg.obj;
			data.get(position).setSelect(!data.get(position).isSelect());
			if (isAllSelected()) {
				cb_all.setChecked(true);
			} else {
				cb_all.setChecked(false);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * True for an empty list, because no unselected item is found.
	 */
	private boolean isAllSelected() {
		boolean flag = true;
		for (int i = 0; i < data.size(); i++) {
			if (!data.get(i).isSelect()) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	private boolean hasSelected() {
		boolean flag = false;
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isSelect()) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private String getDelSelectedData() {
		String ids = "";
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isSelect()) {
				ids = ids + data.get(i).getItemId() + ",";
			}
		}
		return ids;
	}

	/**
	 * Builds the indices of selected items in ascending order with a trailing comma, e.g. "0,2,";
	 * the delete handler relies on that ascending order.
	 */
	private String getDelSelectedPosition() {
		String positions = "";
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isSelect()) {
				positions = positions + i + ",";
			}
		}
		return positions;
	}

	/**
	 * Clears every flag and the select-all box; used when leaving edit mode.
	 */
	private void unselectAll() {
		for (int i = 0; i < data.size(); i++) {
			data.get(i).setSelect(false);
		}
		cb_all.setChecked(false);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		itemCheckVisible = false;
	}
}

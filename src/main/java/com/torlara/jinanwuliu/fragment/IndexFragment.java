/*
 * Home screen that shows banners and a page of adverts fetched from the server, with a pull from
 * the top to reload. onCreateView wires the views and adapter in init, then fetchAdvert sends a
 * GET. The reply comes back through onSuccess or onError, which close the progress dialog and stop
 * the refresh spinner. The data list is shared with the adapter, so a reply replaces its contents
 * in place and then notifies. Tapping an item opens that advert in a web view.
 */
package com.torlara.jinanwuliu.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlara.jinanwuliu.BaseConfig;
import com.torlara.jinanwuliu.BaseFragment;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.WebViewActivity;
import com.torlara.jinanwuliu.adapter.IndexAdapter;
import com.torlara.jinanwuliu.been.AdvertVo;
import com.torlara.jinanwuliu.been.BannerInfoVo;
import com.torlara.jinanwuliu.gson.IndexGson;
import com.torlara.jinanwuliu.http.HttpStore;
import com.torlara.jinanwuliu.http.KumaHttp;
import com.torlara.jinanwuliu.http.KumaParams;
import com.torlara.jinanwuliu.utils.DialogUtils;
import com.torlara.jinanwuliu.utils.GsonUtils;
import com.torlara.jinanwuliu.utils.KumaToast;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;
import com.torlara.jinanwuliu.utils.ThirdUtils;
import com.torlara.jinanwuliu.wedget.swiperefreshlayout.SwipyRefreshLayout;
import com.torlara.jinanwuliu.wedget.swiperefreshlayout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class IndexFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.mr_refresh)
    private SwipyRefreshLayout mr_refresh;
    @ViewInject(R.id.rv_main)
    private RecyclerView rv_main;
    @ViewInject(R.id.toolbar_title)
    private TextView toolbar_title;

    /**
     * Shared by reference with IndexAdapter, so it is cleared and refilled, never reassigned; a
     * new list would leave the adapter showing the old one.
     */
    private List<AdvertVo> data = new ArrayList<>();
    private IndexAdapter adapter;
    /**
     * Page sent with each advert request; it is only ever set to 1, so every fetch asks for the
     * first page.
     */
    private int pageNum = 1;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_index);
        // init must run before the fetch, because it creates the adapter that onSuccess later
        // notifies.
        init();
        fetchAdvert();
    }

    /**
     * 采集广告
     */
    private void fetchAdvert() {
        DialogUtils.showProgressDialog(getActivity(), getString(R.string.internet_access));
        // Builds the advert-list request for the current page; the result arrives asynchronously
        // in onSuccess or onError.
        KumaParams kp = HttpStore.all_advert(mHashCode, pageNum);
        KumaHttp.get(kp);
    }

    /**
     * 采集结果
     */
    @Override
    public void onSuccess(KumaParams params) {
        super.onSuccess(params);
        // The dialog and the spinner are closed before the URL check, so any reply, even one to
        // another request, ends the loading state.
        DialogUtils.closeProgressDialog();
        mr_refresh.setRefreshing(false);
        // Replies are matched by exact URL.
        if (params.getUrl().equals(BaseConfig.UrlBank.all_advert)) {
            IndexGson result = GsonUtils.fromJson(params.getResult(), IndexGson.class);
            // A status of "0" means success; any other status shows the server's msg and leaves
            // the list as it was.
            if ("0".equals(result.status)) {
                List<AdvertVo> list = result.data.getAdvertPage().getResult();
                // An empty or missing page keeps the previous list on screen and only shows a
                // toast, so a refresh with no results does not blank the home page.
                if (list != null && list.size() > 0) {
                    data.clear();

                    data.addAll(list);
                    // More than 8 items keeps the scrollbar visible; 8 or fewer lets it fade. For
                    // example, 9 adverts give a visible bar and 8 give a fading one.
                    if (data.size() > 8) {
                        rv_main.setScrollbarFadingEnabled(false);
                    } else {
                        rv_main.setScrollbarFadingEnabled(true);
                    }

                    // Banners are updated only when the advert list is non-empty, and the adapter
                    // gets them before the single notify redraws everything.
                    List<BannerInfoVo> bannerInfoVoList = result.data.getBannerInfoList();
                    adapter.setBannerInfoVoList(bannerInfoVoList);
                    adapter.notifyDataSetChanged();
                } else {
                    KumaToast.show(mContext, getString(R.string.no_data));
                }

            } else {
                showMsg(result.msg);
            }
        }
    }

    /**
     * 采集结果
     */
    @Override
    public void onError(KumaParams params) {
        super.onError(params);
        DialogUtils.closeProgressDialog();
        KumaToast.show(mContext, getString(R.string.internet_error));
        mr_refresh.setRefreshing(false);
    }

    private void init() {
        // The toolbar shows the saved city, or 全国 when none has been stored.
        String city = SharePreferenceUtils.getString("city", "全国");
        setToolbar(city);
        mr_refresh.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        mr_refresh.setOnRefreshListener(this);
        // Only pulls from the top are enabled, matching onRefresh, which reacts to TOP alone.
        mr_refresh.setDirection(SwipyRefreshLayoutDirection.TOP);
        adapter = new IndexAdapter(mContext, data);
        rv_main.setLayoutManager(new LinearLayoutManager(mContext));
        rv_main.setAdapter(adapter);
        adapter.setListener(new IndexAdapter.onItemClicListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the tapped advert in WebViewActivity, looked up by position in the shared
                // list.
                WebViewActivity.open(mContext, data.get(position));
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // A pull from the top restarts at page 1 and refetches, which replaces the list on
            // success.
            pageNum = 1;
            fetchAdvert();
        }
    }

    /**
     * 点击事件监听
     */
    @Event(R.id.img_share)
    private void myClick(View v) {
        // Only the share button is bound; it passes a fixed title, blurb, page link and logo to
        // ThirdUtils.share.
        switch (v.getId()) {
            case R.id.img_share:
                ThirdUtils.share(mContext, "济南物流信息网", "专注于车货匹配的物流信息平台，值得您的信赖，400-000-0000。", "http://www.logistics.example/", "http://img.example/share_logo.png");
                break;
        }
    }

}

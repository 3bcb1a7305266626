/*
 * Shows a paged list of logistics items for a search passed in by intent, and can also merge in
 * items pushed over a message queue. fetchQuery builds a request from content, type, contenttype,
 * the stored token, pageNum and the selected city. onSuccess and onError are told apart by URL,
 * and they replace or append to the data list according to isLoadMore. The query text is split
 * into the SearchWord singleton's word list, which isContainsWord checks pushed items against.
 * handleMsg either puts matching pushed items at the top straight away or, while paused, holds
 * them in cache_data until the play button merges them back. Tapping an item opens a detail dialog
 * whose collect button sends a second request.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.jinanwuliu.BaseConfig;
import com.torlara.jinanwuliu.BaseConfig.MessageCode;
import com.torlara.jinanwuliu.BaseActivity;
import com.torlara.jinanwuliu.BaseApplication;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.adapter.QueryResultAdapter;
import com.torlara.jinanwuliu.been.Logistics;
import com.torlara.jinanwuliu.been.SearchWord;
import com.torlara.jinanwuliu.gson.GsonBase;
import com.torlara.jinanwuliu.gson.GsonObject;
import com.torlara.jinanwuliu.http.HttpStore;
import com.torlara.jinanwuliu.http.KumaHttp;
import com.torlara.jinanwuliu.http.KumaParams;
import com.torlara.jinanwuliu.utils.CommonUtils;
import com.torlara.jinanwuliu.utils.DialogUtils;
import com.torlara.jinanwuliu.utils.GsonUtils;
import com.torlara.jinanwuliu.utils.KumaLog;
import com.torlara.jinanwuliu.utils.KumaToast;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;
import com.torlara.jinanwuliu.utils.SoundUtils;
import com.torlara.jinanwuliu.utils.UserUtils;
import com.torlara.jinanwuliu.wedget.dialog.QueryDetailDialog;
import com.torlara.jinanwuliu.wedget.swiperefreshlayout.SwipyRefreshLayout;
import com.torlara.jinanwuliu.wedget.swiperefreshlayout.SwipyRefreshLayoutDirection;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索结果
 */
@ContentView(R.layout.activity_query_result)
public class QueryResultActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.rv_query_result)
    private RecyclerView rv_query_result;
    @ViewInject(R.id.mr_refresh)
    private SwipyRefreshLayout mr_refresh;
    @ViewInject(R.id.tv_info_count)
    private TextView tv_info_count;
    @ViewInject(R.id.img_play)
    private ImageView img_play;
    /**
     * The list handed to the adapter; every change to it here is followed by notifyDataSetChanged
     * so the RecyclerView redraws.
     */
    private List<Logistics> data = new ArrayList<>();
    private QueryResultAdapter adapter;
    /**
     * Page numbers start at 1. The number goes up before a load-more request and back down when
     * that page fails or comes back empty, so it stays on the last page that returned data.
     */
    private int pageNum = 1;
    private String content;
    /**
     * Defaults to -1 when the intent has no extra. -1 and -2 accept any item type, while 0 and 1
     * also pick the routing-key prefix in initMQ and require an equal typeId in isContainsWord.
     */
    private int type = -1;
    private int contenttype;
    /**
     * Decides in onSuccess whether a non-empty page replaces data (refresh) or is appended (next
     * page), and whether an empty page is a "no more" or a "no data" case.
     */
    private boolean isLoadMore = false;
    private String token = "";
    private QueryDetailDialog queryDetailDialog;
    private String queueName;
    private String routingKey;
    private String routingKey2;
    /**
     * While true, pushed matches go to cache_data instead of data, and the count still rises.
     */
    private boolean is_pause = false;
    /**
     * Pushed items held during a pause, newest first, because each is inserted at index 0.
     */
    private List<Logistics> cache_data = new ArrayList<>();
    /**
     * Set from the server total on each search response, then incremented once per matching pushed
     * item, whether or not the list is paused.
     */
    private int count;//推送更新后的总条数
    private Channel channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(getString(R.string.query_result), true,true);
        init();
        // initData must run before fetchQuery, because the request reads content, type,
        // contenttype and token, which are only filled in there.
        initData();
        fetchQuery();
    }

    private void init() {
        rv_query_result.setLayoutManager(new LinearLayoutManager(mContext));
        rv_query_result.setItemAnimator(new DefaultItemAnimator());
        adapter = new QueryResultAdapter(mContext, data);
        rv_query_result.setAdapter(adapter);
        mr_refresh.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        mr_refresh.setOnRefreshListener(this);
        // BOTH lets onRefresh receive either a top pull (reload page 1) or a bottom pull (next
        // page).
        mr_refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
        adapter.setListener(new QueryResultAdapter.onItemClicListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the same data list the adapter shows, so the dialog gets
                // the tapped item.
                showMyDialog(data.get(position));
            }
        });
    }


    private void initData() {
        content = getIntent().getStringExtra("content");
        type = getIntent().getIntExtra("type", -1);
        contenttype = getIntent().getIntExtra("contenttype", 0);
        token = SharePreferenceUtils.getString("jn_token", "");
        addKey();
    }

    private void addKey() {
        // Clears the singleton's old list before swapping in the new one, so no words from an
        // earlier search are left in the list isContainsWord reads.
        SearchWord.getInstance().words.clear();
        List<String> result = new ArrayList<>();
        // Splits on commas, so "a,b" gives ["a","b"]. An empty piece, as in "a,,b", is kept, and
        // because every string contains "" it would match any item with content. Trailing empty
        // pieces are dropped by split.
        String[] strs = CommonUtils.getReplaceWord(content).split(",");
        result.addAll(Arrays.asList(strs));
        SearchWord.getInstance().words = result;
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A bottom pull asks for the next page and appends it. Any other direction resets to page
        // 1 and replaces the list.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            pageNum++;
            isLoadMore = true;
            fetchQuery();
        } else {
            pageNum = 1;
            isLoadMore = false;
            fetchQuery();
        }
    }

    /**
     * Static launcher. SearchActivity calls it with type -2 for "all" or with 0 or 1, and always
     * with contenttype 0.
     */
    public static void open(Context context, String content, int type, int contenttype) {
        Intent intent = new Intent(context, QueryResultActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        intent.putExtra("contenttype", contenttype);
        context.startActivity(intent);
    }

    //获取搜索结果
    private void fetchQuery() {
        DialogUtils.showProgressDialog(this, getString(R.string.internet_access));
        // The same word cleanup as addKey is applied to the query text. The city falls back to the
        // same default string that initMQ compares against.
        KumaParams kp = HttpStore.findLogistics(mHashCode, CommonUtils.getReplaceWord(content), type, contenttype,
                token, pageNum,SharePreferenceUtils.getString("select_city","济南"));
        // The reply comes back later through onSuccess or onError, where it is matched by URL.
        KumaHttp.get(kp);
    }

    private void fetchCollection(Long itemsId) {
        DialogUtils.showProgressDialog(this, getString(R.string.internet_access));
        KumaParams kp = HttpStore.collectionItems(mHashCode, itemsId);
        KumaHttp.getL(kp);
    }

    @Event(value = {R.id.fb_setting, R.id.img_play})
    private void myClick(View v) {
        switch (v.getId()) {
            case R.id.fb_setting://返回顶部
                rv_query_result.scrollToPosition(0);
                break;
            case R.id.img_play://实时加载暂停
                if (is_pause) {
                    img_play.setImageDrawable(getResources().getDrawable(R.drawable.btn_paly));
                    // Resuming puts the cached pushed items in front of the current list. For
                    // example, cache [c2,c1] and data [b,a] become [c2,c1,b,a], and the cache is
                    // then emptied.
                    if (cache_data.size() > 0) {
                        cache_data.addAll(data);
                        data.clear();
                        data.addAll(cache_data);
                        adapter.notifyDataSetChanged();
                        cache_data.clear();
                        // count already includes the cached items, because handleMsg increments it
                        // while paused.
                        tv_info_count.setText("共" + count + "条");
                    }
                    is_pause = false;
                } else {
                    img_play.setImageDrawable(getResources().getDrawable(R.drawable.btn_suspend));
                    is_pause = true;
                }
                break;
        }
    }

    @Override
    public void onSuccess(KumaParams params) {
        super.onSuccess(params);
        DialogUtils.closeProgressDialog();
        mr_refresh.setRefreshing(false);
        // Every successful response here, including a collect, tells SearchActivity to fetch its
        // history again.
        MessageHandlerStore.sendMessage(SearchActivity.class, MessageCode.ON_SEARCH_HISTORY);
        String url = params.getUrl();
        if (url.equals(BaseConfig.UrlBank.findLogistics)) {
            GsonObject result = GsonUtils.fromJson(params.getResult(), GsonObject.class);
            if ("0".equals(result.status)) {
                List<Logistics> list = result.object;
                if (list != null && list.size() > 0) {
                    // On a refresh, old rows are dropped so page 1 replaces them. On load more,
                    // rows are kept and the new page is appended.
                    if (!isLoadMore) {
                        data.clear();
                    }
                    data.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    if (isLoadMore) {
                        // An empty next page undoes the increment from onRefresh. For example, an
                        // empty page 3 sets pageNum back to 2, so the next bottom pull asks for
                        // page 3 again.
                        pageNum--;
                        KumaToast.show(mContext, getString(R.string.no_more_data));
                    } else {
                        data.clear();
                        adapter.notifyDataSetChanged();
                        KumaToast.show(mContext, getString(R.string.no_data));
                    }
                }
                // The total is taken from the response even when the returned page is empty.
                count = result.count;
                tv_info_count.setText("共" + count + "条");
            } else {
                KumaToast.show(mContext, result.result);
            }
        } else if (url.equals(BaseConfig.UrlBank.collectionItems)) {
            GsonBase result = GsonUtils.fromJson(params.getResult(), GsonBase.class);
            if ("0".equals(result.status)) {
                // queryDetailDialog is the dialog most recently opened by showMyDialog, which is
                // the one whose collect button started this request.
                queryDetailDialog.setCollectionSuccess();
                showMsg(result.result);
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
        // Only a failed load-more of the search request rolls the page back. A failed refresh or
        // collect leaves pageNum alone.
        if (isLoadMore && params.getUrl().equals(BaseConfig.UrlBank.findLogistics)) pageNum--;
        KumaToast.show(mContext, getString(R.string.internet_error));
    }

    private void showMyDialog(final Logistics vo) {
        queryDetailDialog = DialogUtils.showQueryDetailDialog(mContext, vo);
        queryDetailDialog.setCellectionClickListener(new QueryDetailDialog.onCellectionClickListener() {
            @Override
            public void onCollectionClick() {
                fetchCollection(vo.getItemId());
            }
        });
    }

    /**
     * Channel calls do network I/O, so they run on a new thread. The consumer callback reaches the
     * UI only through MessageHandlerStore.
     */
    private void initMQ() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One queue per user id, so the two bindings below feed a single consumer.
                queueName = "_q" + UserUtils.getUser(mContext).getId();
                StringBuilder sb = new StringBuilder();
                StringBuilder sb2 = new StringBuilder();
                // The item type picks the first routing segment: -1 or -2 give the wildcard, 0
                // gives "c", 1 gives "h". Any other type leaves both keys starting with a bare
                // dot.
                switch (type) {
                    case -1:
                    case -2:
                        sb.append("*");
                        sb2.append("*");
                        break;
                    case 0:
                        sb.append("c");
                        sb2.append("c");
                        break;
                    case 1:
                        sb.append("h");
                        sb2.append("h");
                        break;
                }
                // With the default city, the first key is "<prefix>.*" and the second uses the
                // default city after the fixed middle segment. For example, type 1 gives "h.*".
                // With any other city, both keys end in that city's name.
                if (SharePreferenceUtils.getString("select_city", "济南").equals("济南")) {
                    sb.append(".*");
                    sb2.append(".联网.济南");
                } else {
                    sb.append("." + SharePreferenceUtils.getString("select_city", "济南"));
                    sb2.append(".联网." + SharePreferenceUtils.getString("select_city", "济南"));
                }
                routingKey = sb.toString();
                routingKey2 = sb2.toString();
                try {
                    channel = ((BaseApplication) getApplication()).getChannel();
                    if (channel.isOpen()) {
                        // The arguments are durable false, exclusive false, auto-delete true, and
                        // no extra arguments.
                        channel.queueDeclare(queueName, false, false, true, null);
                        channel.queueBind(queueName, "JINAN-ITEM-EXCHANAGE", routingKey);
                        channel.queueBind(queueName, "JINAN-ITEM-EXCHANAGE", routingKey2);
                        // autoAck is true, so each delivery counts as handled once it is received,
                        // even if it is later filtered out.
                        channel.basicConsume(queueName, true, new DefaultConsumer(channel) {
                            @Override
                            public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) throws IOException {
                                // Decodes with the platform default charset.
                                String message = new String(body);
                                KumaLog.mq("query" + message);
                                // The JSON text is passed on to handleMsg instead of touching
                                // views from this consumer thread.
                                MessageHandlerStore.sendMessage(QueryResultActivity.class, MessageCode.ON_RECEIVEMQ, message);
                            }
                        });
                    } else {
                        // When the channel is closed, this shows a retry toast here and sends code
                        // 11 to MainActivity.
                        MessageHandlerStore.sendMessage(QueryResultActivity.class, MessageCode.ON_MSG_TOAST);
                        MessageHandlerStore.sendMessage(MainActivity.class, 11);
                    }
                } catch (IOException e) {
                    // Declare, bind or consume failures are only printed, so no queue updates
                    // arrive and the user sees nothing.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MessageCode.ON_RECEIVEMQ:
                // Each pushed message is parsed as a single Logistics item.
                Logistics l = GsonUtils.fromJson((String) msg.obj, Logistics.class);
                if (!is_pause) {
                    // While running live, a matching item goes to the top, the count rises and a
                    // sound plays.
                    if (isContainsWord(l)) {
                        data.add(0, l);
                        adapter.notifyDataSetChanged();
                        count++;
                        tv_info_count.setText("共" + count + "条");
                        SoundUtils.getInstance(mContext).play();
                    }
                } else {
                    if (isContainsWord(l)) {
                        count++;
                        // While paused, the count and sound still happen, but the item waits in
                        // cache_data until the play button is pressed.
                        cache_data.add(0, l);
                        SoundUtils.getInstance(mContext).play();
                    }
                }
                break;
            case MessageCode.ON_MSG_TOAST:
                KumaToast.show(mContext, "请稍后重试");
                break;
        }
    }


    /**
     * Returns true at the first search word found in the trimmed content for which the type rule
     * passes. Types -1 and -2 accept any item, 0 and 1 need an equal typeId, and any other type
     * never matches. Null content gives false. For example, with words ["x","y"], type 0 and an
     * item with content "ay" and typeId 1, the result is false.
     */
    private boolean isContainsWord(Logistics vo) {
        boolean flag = false;
        if (vo.getContent() != null) {
            String content = vo.getContent().trim();
            List<String> wordsList = SearchWord.getInstance().words;
            for (String s : wordsList) {
                if (content.contains(s)) {
                    if (type == -1 || type == -2) {
                        flag = true;
                        break;
                    } else if (type == 0 && vo.getTypeId() == 0) {
                        flag = true;
                        break;
                    } else if (type == 1 && vo.getTypeId() == 1) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }
}

/*
 * Live logistics feed that loads paged listings over HTTP and puts items pushed from a RabbitMQ
 * queue, bound to the chosen city, at the top. initData reads the user id, token and selected city
 * and derives two routing keys; init wires the list; fetchQuery loads page 1. Pushed messages,
 * city switches and reconnects arrive as Message codes in handleMsg, which runs queue work on
 * background threads and posts follow-up work back as further messages. The data list is shared
 * with the adapter. pageNum, isLoadMore and is_pause together decide whether a reply or a push
 * replaces the list, extends it or is ignored.
 */
package com.torlara.jinanwuliu.fragment;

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
import com.torlara.jinanwuliu.BaseApplication;
import com.torlara.jinanwuliu.BaseFragment;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.CitySortActivity;
import com.torlara.jinanwuliu.activity.CollectionActivity;
import com.torlara.jinanwuliu.activity.MainActivity;
import com.torlara.jinanwuliu.activity.QueryResultActivity;
import com.torlara.jinanwuliu.activity.SearchActivity;
import com.torlara.jinanwuliu.adapter.InfomationAdapter;
import com.torlara.jinanwuliu.been.Logistics;
import com.torlara.jinanwuliu.gson.GsonBase;
import com.torlara.jinanwuliu.gson.GsonObject;
import com.torlara.jinanwuliu.http.HttpStore;
import com.torlara.jinanwuliu.http.KumaHttp;
import com.torlara.jinanwuliu.http.KumaParams;
import com.torlara.jinanwuliu.utils.DialogUtils;
import com.torlara.jinanwuliu.utils.GsonUtils;
import com.torlara.jinanwuliu.utils.KumaLog;
import com.torlara.jinanwuliu.utils.KumaToast;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;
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
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 实时信息
 *
 */
public class InformationFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.mr_refresh)
    private SwipyRefreshLayout mr_refresh;
    @ViewInject(R.id.rv_info)
    private RecyclerView rv_info;

    @ViewInject(R.id.img_play)
    private ImageView img_play;
    @ViewInject(R.id.tv_info_count)
    private TextView tv_info_count;// 成功采集的数量
    @ViewInject(R.id.tv_selectedcity)
    private TextView tv_selectedcity;

    /**
     * Shared by reference with InfomationAdapter; every change is made in place and followed by
     * notifyDataSetChanged.
     */
    private List<Logistics> data = new ArrayList<>();

    private InfomationAdapter adapter;

    /**
     * Session token read from preferences and sent with every listing request.
     */
    private String token = "";
    private int pageNum = 1;// 加载更多的页码
    /**
     * True while the last listing request came from a pull at the bottom, so onSuccess appends
     * instead of replacing, and an empty or failed page rolls pageNum back.
     */
    private boolean isLoadMore = false;

    /**
     * 采集到到信息总量
     */
    private int count;
    /**
     * While true, pushed items are parsed and then dropped, not held back, so count and the list
     * stay unchanged until play is pressed again.
     */
    private boolean is_pause = false;
    private String queueName;//暴露在外面，方便取消绑定或者删除
    /**
     * These are the two keys the queue is currently bound with, kept so that a city switch can
     * unbind exactly these before binding new ones.
     */
    private String routingKey;
    private String routingKey2 ;

    /**
     * Holds the last detail dialog opened; the collection reply marks this dialog as collected.
     */
    private QueryDetailDialog queryDetailDialog;
    /**
     * City word used to build the routing keys: the stored select_city, or else the saved city.
     */
    private String my_word;
    private String myCity;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_information);
        // initData must come before init and fetchQuery, because it sets the token and routing
        // keys that fetchQuery and initMQ use.
        initData();
        init();
        fetchQuery();
    }

    /**
     * 初始化 SharePreference 中的token
     */
    private void initData() {
        // The queue is named after the user's id, so the same user always reuses the same queue
        // name.
        queueName = "" + UserUtils.getUser(mContext).getId();
        token = SharePreferenceUtils.getString("jn_token", "");
        // An empty select_city means no city has been picked yet; in that case the saved city,
        // with 全国 as the default, is shown and used.
        String select_city = SharePreferenceUtils.getString("select_city", "");
        my_word = select_city;

        if (!select_city.equals("")) {
            tv_selectedcity.setText(select_city);
        } else {

            myCity = SharePreferenceUtils.getString("city", "全国"); //如果 选择过某个地区 那么就 显示 用户选择的 地区    否则是全国地区
            my_word = myCity;  //消息队列匹配的关键字
            tv_selectedcity.setText(myCity);
            // 全国 is stored as 济南 in select_city, so fetchQuery later sends 济南 rather than 全国 as
            // the selected city.
            if (myCity.equals("全国")){
                SharePreferenceUtils.saveString("select_city","济南");
            }else {
                SharePreferenceUtils.saveString("select_city",myCity);
            }

        }


        // 济南 and 全国 both give *.* and *.联网.济南; any other city X gives *.X and *.联网.X, so 青岛 gives
        // *.青岛 and *.联网.青岛.
        if (my_word.equals("济南") || my_word.equals("全国")) {
             routingKey ="*.*";
             routingKey2 = "*.联网.济南";
        }else {
            routingKey = "*."+my_word;
            routingKey2 = "*.联网."+my_word;
        }
    }

    private void init() {

        rv_info.setLayoutManager(new LinearLayoutManager(mContext));
        rv_info.setItemAnimator(new DefaultItemAnimator());
        adapter = new InfomationAdapter(mContext, data);
        rv_info.setAdapter(adapter);
        mr_refresh.setColorScheme(R.color.color1, R.color.color2, R.color.color3, R.color.color4);
        mr_refresh.setOnRefreshListener(this);
        // BOTH lets a pull from the top reload page 1 and a pull from the bottom fetch the next
        // page, as handled in onRefresh.
        mr_refresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
        adapter.setListener(new InfomationAdapter.onItemClicListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping opens a detail dialog for the item at that position in the shared list.
                showMyDialog(data.get(position));
            }
        });
    }

    /**
     * 查询物流信息
     */
    private void fetchQuery() {
        DialogUtils.showProgressDialog(getActivity(), getString(R.string.internet_access));

        // The region is always sent as 全国, together with fixed -1 and 0 arguments; only the page
        // and the select_city value vary, and select_city defaults to 济南.
        KumaParams kp = HttpStore.findLogistics(mHashCode, "全国", -1, 0, token, pageNum, SharePreferenceUtils.getString("select_city","济南"));
        KumaHttp.get(kp);
    }

    @Override
    public void onSuccess(KumaParams params) {
        super.onSuccess(params);
        // The loading state ends for every reply, whichever request it answers.
        DialogUtils.closeProgressDialog();
        mr_refresh.setRefreshing(false);
        String url = params.getUrl();
        // Replies are told apart by their exact URL: listing pages are handled here, collection
        // results below.
        if (url.equals(BaseConfig.UrlBank.findLogistics)) {
            GsonObject result = GsonUtils.fromJson(params.getResult(), GsonObject.class);
            if ("0".equals(result.status)) {
                List<Logistics> list = result.object;
                if (list != null && list.size() > 0) {
                    // A first-page reply replaces the list and a next-page reply appends, so page
                    // 2's items go after page 1's.
                    if (!isLoadMore) {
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

                // On every successful listing reply, count is reset to the server's total, even
                // for empty pages; pushes then raise it one at a time.
                count = result.count;
                tv_info_count.setText(count + "");

            } else {

                // For a non-zero status, the server's result text is shown as a toast and the list
                // is left unchanged.
                KumaToast.show(mContext, result.result);
            }
        } else if (url.equals(BaseConfig.UrlBank.collectionItems)) {
            GsonBase result = GsonUtils.fromJson(params.getResult(), GsonBase.class);
            if ("0".equals(result.status)) {
                // On success the open dialog is marked as collected; in both cases the server's
                // message is shown.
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
        // a failed next page is asked for again on the next pull
        if (isLoadMore && params.getUrl().equals(BaseConfig.UrlBank.findLogistics)) pageNum--;
        // Every failure shows the same network-error toast, whatever the request was.
        KumaToast.show(mContext, getString(R.string.internet_error));
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // A pull from the bottom advances the page before fetching, for example from 1 to 2;
        // onSuccess undoes this for an empty page and onError undoes it for a failed one.
        if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            pageNum++;
            isLoadMore = true;
            fetchQuery();
        } else {
            // Any other direction reloads from page 1 and replaces the list.
            pageNum = 1;
            isLoadMore = false;
            fetchQuery();
        }
    }

    /**
     * 加入收藏夹
     */
    private void fetchCollection(Long itemsId) {
        DialogUtils.showProgressDialog(getActivity(), getString(R.string.internet_access));
        KumaParams kp = HttpStore.collectionItems(mHashCode, itemsId);
        // The item id goes into HttpStore.collectionItems, and the reply lands in the
        // collectionItems branch of onSuccess.
        KumaHttp.getL(kp);
    }

    /**
     * 自定义弹窗
     */
    private void showMyDialog(final Logistics vo) {
        // The dialog is stored in the field before its listener can fire, because the collection
        // reply calls setCollectionSuccess on that field.
        queryDetailDialog = DialogUtils.showQueryDetailDialog(mContext, vo);
        queryDetailDialog.setCellectionClickListener(new QueryDetailDialog.onCellectionClickListener() {
            @Override
            public void onCollectionClick() {
                // vo is captured as final, so the item collected is the one the dialog was opened
                // for, even if the list changes in the meantime.
                fetchCollection(vo.getItemId());
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MessageCode.ON_RECEIVEMQ://消息：来自mq服务器的消息
                // The body is parsed even when paused and then discarded; while playing, the item
                // goes to the top and count rises by one.
                Logistics l = GsonUtils.fromJson((String) msg.obj, Logistics.class);
                if (!is_pause) {
                    count++;
                    // Index 0 puts the newest push first, above the paged items.
                    data.add(0, l);
                    adapter.notifyDataSetChanged();
                    tv_info_count.setText(count + "");
                }
                break;
            case MessageCode.ON_CONNECTMQ:
                // Rebuilds the queue from scratch with the current routing keys.
                initMQ();
                break;
            case MessageCode.ON_SWITCH_CITY://事件：改变地区
                final String city = (String) msg.obj;
                // The label and select_city change at once, before the queue rebind on the
                // background thread finishes.
                tv_selectedcity.setText(city);

                SharePreferenceUtils.saveString("select_city", city);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The channel is shared through the application, and the queue calls run
                        // off the main thread because the RabbitMQ client blocks on network calls.
                        Channel channel = ((BaseApplication) getActivity().getApplication()).getChannel();

                        if (channel.isOpen()) {
                            // The reload is requested as an ON_DATE_WITH_CITY message, so the
                            // listing refresh runs in handleMsg while this thread rebinds the
                            // queue.
                            MessageHandlerStore.sendMessage(InformationFragment.class, MessageCode.ON_DATE_WITH_CITY);//事件： 查询物流信息

                            try {
                                // The old keys must be unbound before routingKey and routingKey2
                                // are overwritten; doing it afterwards would unbind the new keys
                                // instead.
                                channel.queueUnbind(queueName,"JINAN-ITEM-EXCHANAGE",routingKey);
                                channel.queueUnbind(queueName,"JINAN-ITEM-EXCHANAGE",routingKey2);

                                // As in initData, 济南 and 全国 map to *.*.
                                if(city.equals("济南") || city.equals("全国")){
                                    routingKey= "*.*";
                                    routingKey2 =  "*.联网.济南";
                                }else {
                                    routingKey= "*."+ city;
                                    routingKey2 =  "*.联网."+city;
                                }

                                // After both binds, the queue receives pushes for the new city's
                                // two keys instead of the old ones.
                                channel.queueBind(queueName, "JINAN-ITEM-EXCHANAGE",routingKey);
                                channel.queueBind(queueName, "JINAN-ITEM-EXCHANAGE",routingKey2);

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                            } catch (Exception e) {
                            }

                        } else {
                            // When the channel is closed, the user is asked to retry later and
                            // MainActivity is sent message 11.
                            try {
                                KumaToast.show(getActivity(), "请稍后重试");
                                MessageHandlerStore.sendMessage(MainActivity.class, 11);
                            } catch (NullPointerException e) {
                            } catch (Exception e) {
                                KumaLog.kuma(e.toString());
                            }
                        }
                    }
                }).start();


                break;
            case MessageCode.ON_DATE_WITH_CITY:// 查询物流信息
                // Resets paging and empties the list at once, so the old city's items disappear
                // before the new page arrives.
                isLoadMore = false;
                pageNum = 1;
                data.clear();
                adapter.notifyDataSetChanged();
                fetchQuery();
                break;

            case MessageCode.ON_FONTSET_DATA_CHANG:
                // Only redraws the rows; the data and paging are left as they are.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 点击事件监听
     */
    @Event(value = {R.id.fb_setting, R.id.img_dropdown, R.id.img_city_search, R.id.img_play, R.id.img_collection, R.id.ll_main})
    private void onClick(View v) {
        switch (v.getId()) {
            // ll_main and img_dropdown both open the city picker with the city currently shown.
            case R.id.ll_main:
            case R.id.img_dropdown:
                CitySortActivity.open(mContext, tv_selectedcity.getText().toString());
                break;
            case R.id.img_city_search:
                SearchActivity.open(mContext);
                break;
            case R.id.fb_setting:
                // Jumps to the top, where the newest pushed items appear.
                rv_info.scrollToPosition(0);
                break;
            case R.id.img_play:
                // Resuming fetches the first page again so the list catches up. Pausing only stops
                // pushed items from being shown.
                if (is_pause) {
                    /*开始*/
                    img_play.setImageDrawable(getResources().getDrawable(R.drawable.btn_paly));
                    pageNum = 1;
                    isLoadMore = false;
                    fetchQuery();
                    is_pause = false;
                } else {
                    /*停止*/
                    img_play.setImageDrawable(getResources().getDrawable(R.drawable.btn_suspend));
                    is_pause = true;
                }
                break;
            case R.id.img_collection:

                CollectionActivity.open(mContext);

                break;

        }
    }

    private void initMQ() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Channel channel = ((BaseApplication) getActivity().getApplication()).getChannel();
                try {

                    // Deleting first removes any earlier queue of this name along with its old
                    // bindings and waiting messages, so only the two current keys end up bound.
                    channel.queueDelete(queueName);
                    // The queue is declared non-durable, non-exclusive and auto-delete, with no
                    // extra arguments, so the server removes it once its last consumer is gone.
                    channel.queueDeclare(queueName, false, false, true, null);
                    channel.queueBind(queueName, "JINAN-ITEM-EXCHANAGE", routingKey);
                    channel.queueBind(queueName, "JINAN-ITEM-EXCHANAGE", routingKey2);
                    DefaultConsumer consumer = new DefaultConsumer(channel) {
                        @Override
                        public void handleDelivery(String consumerTag, Envelope envelope,
                                                   AMQP.BasicProperties properties, byte[] body) throws IOException {
                            // The body is decoded with the platform default charset, and the text
                            // is forwarded as ON_RECEIVEMQ to this fragment and to
                            // QueryResultActivity.
                            String message = new String(body);
                            KumaLog.mq("info" + message);
                            MessageHandlerStore.sendMessage(InformationFragment.class, MessageCode.ON_RECEIVEMQ, message);
                            MessageHandlerStore.sendMessage(QueryResultActivity.class, MessageCode.ON_RECEIVEMQ, message);
                        }
                    };
                    // With autoAck set to true, the server treats each message as handled as soon
                    // as it is delivered, so a message is not redelivered if handling it later
                    // fails.
                    channel.basicConsume(queueName, true, consumer);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


}

/*
 * Hosts the five-tab main screen and opens the app's RabbitMQ connection. onCreate builds the
 * ViewPager and bottom TabLayout, then posts initMQ so it runs after the first layout. initMQ
 * connects on a worker thread, stores the channel in BaseApplication and notifies
 * InformationFragment. Other screens steer this activity through messages handled in handleMsg,
 * which switches tabs, forwards publish content to PublishFragment or reconnects. The connection
 * field is shared between those worker threads and onDestroy, which aborts the most recent
 * connection.
 */
package com.torlara.jinanwuliu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.torlara.jinanwuliu.BaseActivity;
import com.torlara.jinanwuliu.BaseConfig;
import com.torlara.jinanwuliu.BaseConfig.MessageCode;
import com.torlara.jinanwuliu.BaseApplication;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.adapter.TabPagerAdapter;
import com.torlara.jinanwuliu.fragment.IndexFragment;
import com.torlara.jinanwuliu.fragment.InformationFragment;
import com.torlara.jinanwuliu.fragment.MineFragment;
import com.torlara.jinanwuliu.fragment.PublishFragment;
import com.torlara.jinanwuliu.fragment.SearchFragment;
import com.torlara.jinanwuliu.utils.KumaLog;
import com.torlara.jinanwuliu.utils.KumaToast;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.vp_main)
    private ViewPager vp_main;
    @ViewInject(R.id.tl_bottom)
    private TabLayout tl_bottom;
    private List<Fragment> fragmentList;
    private TabPagerAdapter tabPagerAdapter;
    private Channel channel;
    private Connection connection;
    /**
     * One factory is reused; each initMQ call reapplies the same settings before connecting.
     */
    private ConnectionFactory factory = new ConnectionFactory();
    /**
     * With this true, the first Back press only arms the exit, and a second press within two
     * seconds exits.
     */
    protected boolean mEnableDoubleExit = true;
    private boolean mDoubleExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTabHost();
        // after the first layout, when the pager has created the tabs that wait for the connection
        vp_main.post(new Runnable() {
            @Override
            public void run() {
                initMQ();
            }
        });
    }

    private void initTabHost() {
        fragmentList = new ArrayList<>();
        fragmentList.add(new IndexFragment());
        fragmentList.add(new InformationFragment());
        fragmentList.add(new PublishFragment());
        fragmentList.add(new SearchFragment());
        fragmentList.add(new MineFragment());
        List<String> titleList = new ArrayList<>();
        titleList.add("首页");
        titleList.add("信息");
        titleList.add("发布");
        titleList.add("查询");
        titleList.add("我");
        // Fragments, titles and icons are parallel lists, and their order fixes the page indices
        // used in handleMsg: 1 information, 2 publish, 3 search.
        tabPagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), fragmentList, titleList,
                new int[]{
                        R.drawable.tab_home_selector,
                        R.drawable.tab_information_selector,
                        R.drawable.tab_release_selector,
                        R.drawable.tab_query_selector,
                        R.drawable.tab_my_selector
                });
        vp_main.setAdapter(tabPagerAdapter);

        // A limit of 5 with five pages keeps every tab fragment alive, so fragments not on screen
        // can still receive messages such as the connection notice.
        vp_main.setOffscreenPageLimit(5);
        tl_bottom.setupWithViewPager(vp_main);
        tl_bottom.setTabsFromPagerAdapter(tabPagerAdapter);

        // Custom tab views are set after setupWithViewPager and setTabsFromPagerAdapter because
        // both rebuild the tabs from the adapter and would discard views set earlier.
        for (int i = 0; i < tl_bottom.getTabCount(); i++) {
            TabLayout.Tab tab = tl_bottom.getTabAt(i);
            tab.setCustomView(tabPagerAdapter.getTabView(i));
        }
        vp_main.setCurrentItem(0);
    }

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MessageCode.ON_TAB_SELECT:
                // Switches to page 3, the search tab.
                vp_main.setCurrentItem(3);
                break;
            case MessageCode.ON_PUBLISH_TAB_SELECT:
                // switch to the publish tab and hand the content over to it
                String info = (String) msg.obj;
                vp_main.setCurrentItem(2);
                MessageHandlerStore.sendMessage(PublishFragment.class, MessageCode.ON_OBTAIN_PUBLISH_CONTENT, info);
                break;
            case MessageCode.ON_INFO_TAB_CHANGE:
                vp_main.setCurrentItem(1);
                break;
            // Message code 11 runs initMQ again, which first aborts the current connection.
            case 11:
                initMQ();
                break;
        }
    }

    public static void openClearTop(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    @Override
    public void onBackPressed() {
        if (!mEnableDoubleExit) {
            super.onBackPressed();
        } else {
            // The flag is cleared by a one-shot Timer after 2000 ms, so only a second press inside
            // that window reaches System.exit.
            if (mDoubleExit) {
                super.onBackPressed();
                System.exit(0);
            } else {
                mDoubleExit = true;
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mDoubleExit = false;
                        timer.cancel();
                    }
                }, 2000);
                KumaToast.show(this, "再按一次退出应用");
            }
        }
    }

    private void initMQ() {
        // Host, port, credentials and virtual host come from BaseConfig.MQ; automatic recovery
        // lets the client reconnect on its own after a network failure.
        factory.setHost(BaseConfig.MQ.MQ_IP);
        factory.setPort(BaseConfig.MQ.MQ_PORT);
        factory.setUsername(BaseConfig.MQ.MQ_USERNAME);
        factory.setPassword(BaseConfig.MQ.MQ_PASSWORD);
        factory.setVirtualHost(BaseConfig.MQ.MQ_VH);
        factory.setAutomaticRecoveryEnabled(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    KumaLog.mq("connection开始");
                    // a reconnect (message 11) first closes the connection it replaces
                    if (connection != null) connection.abort();
                    connection = factory.newConnection();
                    channel = connection.createChannel();
                    // basicQos(1) makes the broker deliver at most one unacknowledged message at a
                    // time on this channel.
                    channel.basicQos(1);
                    ((BaseApplication) getApplication()).setChannel(channel);
                    // The notice goes out only after the channel is stored, so InformationFragment
                    // can fetch it from BaseApplication when it handles ON_CONNECTMQ.
                    MessageHandlerStore.sendMessage(InformationFragment.class, MessageCode.ON_CONNECTMQ);
                } catch (Exception e) {
                    // A failed connection is only logged; nothing retries until message 11
                    // arrives.
                    e.printStackTrace();
                    KumaLog.mq("连接失败");
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The current connection is copied into a final local for the worker thread, and the abort
        // runs off the main thread because closing a connection does network I/O.
        final Connection last = connection;
        if (last != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    last.abort();
                }
            }).start();
        }
    }
}

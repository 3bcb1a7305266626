/*
 * Opens the main screen and checks that the bottom TabLayout holds five custom tabs, each with its
 * expected title and the exact selector drawable as its icon. It then drives the ViewPager in two
 * ways: by a tap on a tab, and by codes posted through MessageHandlerStore to MainActivity. Each
 * pager check comes after an idle, so that the posted work has run first. The last step checks
 * that message 11 swaps out the shared channel's connection.
 */
package com.torlara.jinanwuliu.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rabbitmq.client.Connection;
import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.BaseApplication;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.fragment.PublishFragment;
import com.torlara.jinanwuliu.utils.MessageHandlerStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void fiveTabsWithIconsAndMessagesSwitchThem() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_bottom);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        String[] titles = {"首页", "信息", "发布", "查询", "我"};
        int[] icons = {R.drawable.tab_home_selector, R.drawable.tab_information_selector, R.drawable.tab_release_selector,
                R.drawable.tab_query_selector, R.drawable.tab_my_selector};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            assertEquals(titles[i], ((TextView) tab.getCustomView().findViewById(R.id.tv_tab_title)).getText().toString());
            ImageView icon = (ImageView) tab.getCustomView().findViewById(R.id.iv_tab_icon);
            // The shadow records which resource the drawable was inflated from, so a swapped icon
            // fails here even when the titles are right.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals(0, pager.getCurrentItem());
        ((View) tabs.getTabAt(4).getCustomView().getParent()).performClick();
        AppTestSupport.idle(200);
        assertEquals(4, pager.getCurrentItem());
        // Selection reaches the custom view, which is what lets the selector icons change state.
        assertTrue(tabs.getTabAt(4).getCustomView().isSelected());

        // Traced by the assertions: 1024 leads to page 3, 1022 to page 1, and 1008 with a text to
        // page 2 with that text in the publish field.
        MessageHandlerStore.sendMessage(MainActivity.class, 1024);
        AppTestSupport.idle(200);
        assertEquals(3, pager.getCurrentItem());
        MessageHandlerStore.sendMessage(MainActivity.class, 1022);
        AppTestSupport.idle(200);
        assertEquals(1, pager.getCurrentItem());
        MessageHandlerStore.sendMessage(MainActivity.class, 1008, "青岛到济南，求9.6米车");
        AppTestSupport.idle(200);
        assertEquals(2, pager.getCurrentItem());
        View publish = AppTestSupport.fragment(main, PublishFragment.class).getView();
        assertEquals("青岛到济南，求9.6米车", ((TextView) publish.findViewById(R.id.et_content)).getText().toString());

        // The old connection is kept before sending 11, so the await can detect replacement by
        // identity rather than by open state alone.
        final Connection first = BaseApplication.getInstance().getChannel().getConnection();
        MessageHandlerStore.sendMessage(MainActivity.class, 11);
        AppTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return BaseApplication.getInstance().getChannel().getConnection() != first;
            }
        });
        assertFalse(first.isOpen());
        assertTrue(BaseApplication.getInstance().getChannel().isOpen());
    }
}

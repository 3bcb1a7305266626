package com.torlara.jinanwuliu.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.BaseApplication;
import com.torlara.jinanwuliu.BaseConfig;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.MainActivity;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Also holds the helpers the other screen tests share. */
@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {

    /** Publishes an offer as the logged-in user through the server's endpoint. */
    public static String publish(String content, int type, String city) throws Exception {
        return get(BaseConfig.UrlBank.publish + "?typeId=" + type + "&content=" + URLEncoder.encode(content, "UTF-8")
                + "&city=" + URLEncoder.encode(city, "UTF-8"));
    }

    /** GET with the saved token. */
    public static String get(String url) throws Exception {
        URL u = new URL(url + "&token=" + SharePreferenceUtils.getString("jn_token", ""));
        return new Scanner(u.openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    public static <T extends Fragment> T fragment(MainActivity main, Class<T> c) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
        }
        return null;
    }

    /** Waits until MainActivity's broker channel is open, then lets the feed bind its queue. */
    public static void awaitBroker() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return BaseApplication.getInstance().getChannel() != null;
            }
        });
        AppTestSupport.idle(1500);
    }

    /** Closes the test's broker connection, so its queue and consumer do not outlive the test. */
    public static void closeBroker() throws Exception {
        if (BaseApplication.getInstance().getChannel() != null) BaseApplication.getInstance().getChannel().getConnection().close();
    }

    @After
    public void tearDown() throws Exception {
        closeBroker();
    }

    /** Lays the list out tall enough for every row; returns row i's texts. */
    public static String row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return i < rv.getChildCount() ? AppTestSupport.screenTexts(rv.getChildAt(i)) : "";
    }

    public static void awaitRow(final RecyclerView rv, final int i, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return row(rv, i).contains(text);
            }
        });
    }

    /** Drags the refresh layout down (reload) or up (next page) as a finger does. */
    public static void pull(View layout, boolean down) {
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        float[] ys = down ? new float[]{100, 200, 400, 600} : new float[]{700, 600, 400, 200};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 240, ys[i], 0));
        }
    }

    /** Taps a view bound by xUtils @Event, which drops taps less than 300 ms after the previous one. */
    public static void click(View v) throws Exception {
        AppTestSupport.idle(350);
        v.performClick();
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        assertTrue(AppTestSupport.idleUntil(condition, 10000));
    }

    private static int count(View root) {
        String s = ((TextView) root.findViewById(R.id.tv_info_count)).getText().toString();
        return s.isEmpty() ? -1 : Integer.parseInt(s);
    }

    private static void awaitCount(final View root, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return count(root) == count;
            }
        });
    }

    @Test
    public void feedShowsCountAndPushedOffersAtTheTopUnlessPaused() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        final View root = fragment(main, InformationFragment.class).getView();
        final RecyclerView rv = (RecyclerView) root.findViewById(R.id.rv_info);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return count(root) > 0;
            }
        });
        int count = count(root);
        assertEquals(Math.min(count, 20), rv.getAdapter().getItemCount());
        awaitBroker();

        String city = SharePreferenceUtils.getString("select_city", "济南");
        String pushed = "济南到潍坊钢材" + System.nanoTime();
        publish(pushed, 1, city);
        awaitCount(root, count + 1);
        assertTrue(row(rv, 0).contains(pushed) && row(rv, 0).contains("货源"));

        click(root.findViewById(R.id.img_play));
        String held = "济南到淄博设备" + System.nanoTime();
        publish(held, 0, city);
        AppTestSupport.idle(1500);
        assertEquals(count + 1, count(root));
        assertFalse(row(rv, 0).contains(held));

        click(root.findViewById(R.id.img_play));
        awaitRow(rv, 0, held);
        assertEquals(count + 2, count(root));
        assertTrue(row(rv, 1).contains(pushed));
    }

    @Test
    public void pullUpAppendsTheNextPagePullDownReplacesWithTheFirst() throws Exception {
        Intent intent = AppTestSupport.logIn("13800000001", "123456");
        String city = "测试" + System.nanoTime();
        for (int i = 1; i <= 21; i++) publish("分页" + i + "号", 0, city);
        SharePreferenceUtils.saveString("select_city", city);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        awaitBroker();
        View root = fragment(main, InformationFragment.class).getView();
        final RecyclerView rv = (RecyclerView) root.findViewById(R.id.rv_info);
        awaitCount(root, 21);
        assertEquals(20, rv.getAdapter().getItemCount());
        assertTrue(row(rv, 0).contains("分页21号"));

        rv.scrollToPosition(19);
        pull(root.findViewById(R.id.mr_refresh), false);
        awaitRow(rv, 20, "分页1号");
        assertTrue(row(rv, 0).contains("分页21号"));
        assertEquals(21, count(root));

        rv.scrollToPosition(0);
        pull(root.findViewById(R.id.mr_refresh), true);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 20;
            }
        });
        assertTrue(row(rv, 0).contains("分页21号"));
        assertEquals(21, count(root));
    }
}

package com.torlara.jinanwuliu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.fragment.MineFragment;
import com.torlara.jinanwuliu.fragment.PublishFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10. Its static helpers drive the screens for the other tests of jobs 11-15 and 18. */
@RunWith(RobolectricTestRunner.class)
public class PublishHistoryActivityTest {

    @Test
    public void markedRowsAreDeletedOnTheServerAndARowGoesBackToThePublishTab() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        String id = uid();
        publish(main, "历史甲" + id, true);
        publish(main, "历史乙" + id, false);
        tab(main, 4);
        tap(fragment(main, MineFragment.class).getView().findViewById(R.id.ll_publish_history));
        PublishHistoryActivity history = next(PublishHistoryActivity.class);
        RecyclerView rv = (RecyclerView) history.findViewById(R.id.rv_pb_history);
        assertTrue(waitRows(rv, 2));
        assertEquals("历史乙" + id, content(rv, 0));
        assertEquals("历史甲" + id, content(rv, 1));

        TextView edit = (TextView) history.findViewById(R.id.toolbar_right);
        tap(edit);
        assertEquals("完成", edit.getText().toString());
        assertEquals(View.VISIBLE, history.findViewById(R.id.rl_edit).getVisibility());
        tap(history.findViewById(R.id.cb_all));
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) assertTrue(box(rv, i).isChecked());
        tap(history.findViewById(R.id.cb_all));
        assertFalse(box(rv, 1).isChecked());
        tap(box(rv, 0));
        assertFalse(((CheckBox) history.findViewById(R.id.cb_all)).isChecked());
        tap(history.findViewById(R.id.tv_del));
        confirm();
        assertTrue(waitFor(null, "删除成功"));
        assertEquals("历史甲" + id, content(rv, 0));

        PublishHistoryActivity again = Robolectric.buildActivity(PublishHistoryActivity.class).setup().get();
        RecyclerView rv2 = (RecyclerView) again.findViewById(R.id.rv_pb_history);
        assertTrue(waitRows(rv2, 1));
        assertEquals("历史甲" + id, content(rv2, 0));

        tab(main, 4);
        tap(row(rv2, 0).findViewById(R.id.ll_main));
        assertTrue(again.isFinishing());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        View publishTab = fragment(main, PublishFragment.class).getView();
        assertEquals("历史甲" + id, ((TextView) publishTab.findViewById(R.id.et_content)).getText().toString());
        assertTrue(publishTab.findViewById(R.id.iv_goods).isSelected());
        assertFalse(publishTab.findViewById(R.id.iv_truck).isSelected());
    }

    public static String uid() {
        return Long.toString(System.nanoTime(), 36);
    }

    /** Publishes from the publish tab, then lets the 10 s pause after a publish run out. */
    public static void publish(MainActivity main, String text, boolean goods) throws Exception {
        if (((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem() != 2) tab(main, 2);
        View v = fragment(main, PublishFragment.class).getView();
        ((TextView) v.findViewById(R.id.et_content)).setText(text);
        View type = v.findViewById(goods ? R.id.iv_goods : R.id.iv_truck);
        if (!type.isSelected()) tap(type);
        ShadowToast.reset();
        tap(v.findViewById(R.id.btn_publish));
        assertTrue(waitFor(null, "发布成功"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    /** xUtils drops a click that comes within 300 ms (wall clock) of the one before. */
    public static void tap(View v) throws Exception {
        AppTestSupport.idle(310);
        v.performClick();
        AppTestSupport.idle(50);
    }

    public static void tab(MainActivity main, int i) throws Exception {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_bottom);
        tap((View) tabs.getTabAt(i).getCustomView().getParent());
    }

    public static Fragment fragment(MainActivity main, Class<?> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f;
        }
        throw new AssertionError(cls.getName());
    }

    public static Intent nextIntent(Class<?> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    public static <T extends Activity> T next(Class<T> cls) {
        return Robolectric.buildActivity(cls, nextIntent(cls)).setup().get();
    }

    public static void confirm() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.widget_btn_ok));
    }

    /** Waits until the toast (target null), the text view or the list's first row shows the text. */
    public static boolean waitFor(final Object target, final String text) throws Exception {
        return AppTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                if (target instanceof RecyclerView) {
                    RecyclerView rv = (RecyclerView) target;
                    return rv.getAdapter().getItemCount() > 0 && text.equals(content(rv, 0));
                }
                CharSequence shown = target == null ? ShadowToast.getTextOfLatestToast() : ((TextView) target).getText();
                return shown != null && text.equals(shown.toString());
            }
        }, 8000);
    }

    public static boolean waitRows(final RecyclerView rv, final int n) throws Exception {
        return AppTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() >= n;
            }
        }, 5000);
    }

    /** Lays the view out tall enough for every row, so each row (or list item) has its view. */
    public static View row(ViewGroup list, int i) {
        lay(list, 8000);
        return list instanceof RecyclerView
                ? ((RecyclerView) list).findViewHolderForAdapterPosition(i).itemView : list.getChildAt(i);
    }

    public static void lay(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, height);
    }

    public static String content(RecyclerView rv, int i) {
        return ((TextView) row(rv, i).findViewById(R.id.tv_content)).getText().toString();
    }

    public static CheckBox box(RecyclerView rv, int i) {
        return (CheckBox) row(rv, i).findViewById(R.id.cb_select);
    }

    /** A finger drag on a refresh layout: up (load the next page) or down (reload). */
    public static void pull(ViewGroup refresh, boolean up) throws Exception {
        row(refresh, 0);
        long t = SystemClock.uptimeMillis();
        float[] ys = up ? new float[]{600, 500, 200, 200} : new float[]{200, 300, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 240, ys[i], 0));
        AppTestSupport.idle(50);
    }
}

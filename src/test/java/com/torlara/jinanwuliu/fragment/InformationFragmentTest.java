/*
 * Checks the offers feed of the main screen against the server, using the number shown in
 * tv_info_count as the reference count. The first test publishes offers while the feed is live,
 * while it is paused with img_play, and after it resumes. It checks where each offer lands and how
 * the counter moves. The second test fills a fresh city with 21 offers, then checks paging: a
 * pull-up appends the second page and a pull-down brings back the first 20 rows.
 */
package com.torlara.jinanwuliu.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.MainActivity;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.torlara.jinanwuliu.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {

    /**
     * An empty counter maps to -1, so waits for a positive or exact count cannot match before the
     * fragment has written its first value.
     */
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
        // The list holds at most one page of 20 rows even when the counter is higher, e.g. a count
        // of 35 gives 20 rows and a count of 7 gives 7.
        assertEquals(Math.min(count, 20), rv.getAdapter().getItemCount());

        String city = SharePreferenceUtils.getString("select_city", "济南");
        // System.nanoTime makes the text unique, so the row found at the top can only be this
        // run's offer.
        String pushed = "济南到潍坊钢材" + System.nanoTime();
        publish(pushed, 1, city);
        awaitCount(root, count + 1);
        assertTrue(rowText(rv, 0).contains(pushed) && rowText(rv, 0).contains("货源"));

        // The first tap on img_play pauses the feed: after 1.5 seconds the held offer has neither
        // raised the counter nor reached row 0.
        tap(root.findViewById(R.id.img_play));
        String held = "济南到淄博设备" + System.nanoTime();
        publish(held, 0, city);
        AppTestSupport.idle(1500);
        assertEquals(count + 1, count(root));
        assertFalse(rowText(rv, 0).contains(held));

        // Tapping again resumes the feed; the held offer then lands on top, the counter reaches
        // count + 2, and the earlier pushed offer moves down to row 1.
        tap(root.findViewById(R.id.img_play));
        awaitRow(rv, 0, held);
        assertEquals(count + 2, count(root));
        assertTrue(rowText(rv, 1).contains(pushed));
    }

    @Test
    public void pullUpAppendsTheNextPagePullDownReplacesWithTheFirst() throws Exception {
        Intent intent = AppTestSupport.logIn("13800000001", "123456");
        String city = "测试" + System.nanoTime();
        // A city name unique to this run holds exactly these 21 offers, so the first page is
        // offers 21 down to 2 and the second page holds only 分页1号.
        for (int i = 1; i <= 21; i++) publish("分页" + i + "号", 0, city);
        SharePreferenceUtils.saveString("select_city", city);
        MainActivity main = openMain(intent);
        View root = fragment(main, InformationFragment.class).getView();
        final RecyclerView rv = (RecyclerView) root.findViewById(R.id.rv_info);
        awaitCount(root, 21);
        assertEquals(20, rv.getAdapter().getItemCount());
        assertTrue(rowText(rv, 0).contains("分页21号"));

        // Scrolling to row 19, the last row of the first page, puts the list at its end before the
        // pull-up; a failed pull comes first, and the later pull still appends row 20 while
        // leaving row 0 in place.
        rv.scrollToPosition(19);
        ViewGroup refresh = (ViewGroup) root.findViewById(R.id.mr_refresh);
        failedPull(refresh, true);
        pull(refresh, true);
        awaitRow(rv, 20, "分页1号");
        assertTrue(rowText(rv, 0).contains("分页21号"));
        assertEquals(21, count(root));

        // Pausing and resuming reloads the feed back to 20 rows; the test waits for that before
        // paging again, so the next pull-up starts from the first page.
        tap(root.findViewById(R.id.img_play));
        tap(root.findViewById(R.id.img_play));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 20;
            }
        });
        rv.scrollToPosition(19);
        pull(refresh, true);
        awaitRow(rv, 20, "分页1号");

        // A pull-down from the top replaces the list with the first page, so 20 rows remain, the
        // newest offer is on top and the counter stays 21.
        rv.scrollToPosition(0);
        pull(refresh, false);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 20;
            }
        });
        assertTrue(rowText(rv, 0).contains("分页21号"));
        assertEquals(21, count(root));
    }
}

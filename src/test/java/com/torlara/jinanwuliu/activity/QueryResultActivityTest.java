/*
 * Publishes offers, searches them from the query tab, and checks the results screen: paging by 20,
 * the total-count label, and live offers added on top. It checks that live offers are held while
 * paused and released on resume, that the scroll-to-top button works, and that collecting works
 * from the detail dialog. A second test checks that each keyword occurrence is marked red. It also
 * checks that only live offers matching both a keyword and the chosen type join the list.
 */
package com.torlara.jinanwuliu.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.fragment.InformationFragment;
import com.torlara.jinanwuliu.fragment.SearchContentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.torlara.jinanwuliu.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QueryResultActivityTest {

    /** The new-offer tone: the host's media player plays only sources it is told about. */
    @Before
    public void tone() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // A 1000 duration gives the tone a finite length so the shadow player can prepare
                // and start it.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    @Test
    public void resultsPageTakeLiveOffersHoldThemWhilePausedAndCollect() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        String k = "结果" + uid();
        // 21 offers make one more than a page of 20: the label shows 共21条 while the adapter holds
        // 20 until more are loaded.
        for (int i = 0; i < 21; i++) publish(main, k + "第" + i + "条", true);
        QueryResultActivity results = search(main, k, R.id.img_all);
        RecyclerView rv = (RecyclerView) results.findViewById(R.id.rv_query_result);
        TextView count = (TextView) results.findViewById(R.id.tv_info_count);
        assertTrue(waitFor(rv, k + "第20条"));
        assertEquals("共21条", count.getText().toString());
        assertEquals(20, rv.getAdapter().getItemCount());
        ViewGroup refresh = (ViewGroup) results.findViewById(R.id.mr_refresh);
        // Load-more fails once first; the next load-more must then append the 21st row, the oldest
        // one (第0条), at position 20, and a refresh cuts the list back to 20.
        failedPull(refresh, true);
        pull(refresh, true);
        assertTrue(waitCount(rv, 21));
        assertEquals(k + "第0条", content(rv, 20));
        pull(refresh, false);
        assertTrue(waitCount(rv, 20));

        publish(main, k + "新", true);
        assertTrue(waitFor(rv, k + "新"));
        assertEquals("共22条", count.getText().toString());
        // img_play pauses live updates; waiting for the offer in the information feed proves it
        // has arrived while the results still show 新 on top and 共22条.
        tap(results.findViewById(R.id.img_play));
        publish(main, k + "停", true);
        RecyclerView feed = (RecyclerView) fragment(main, InformationFragment.class).getView().findViewById(R.id.rv_info);
        assertTrue(waitFor(feed, k + "停"));
        assertEquals(k + "新", content(rv, 0));
        assertEquals("共22条", count.getText().toString());
        // Resuming releases the held offer to the top and raises the count to 23.
        tap(results.findViewById(R.id.img_play));
        assertEquals(k + "停", content(rv, 0));
        assertEquals("共23条", count.getText().toString());

        // Lays the list out in a fixed viewport so scrolling to row 20 really moves the first
        // visible row past 0 before fb_setting is checked.
        lay(rv, 300);
        rv.scrollToPosition(20);
        lay(rv, 300);
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        assertTrue(lm.findFirstVisibleItemPosition() > 0);
        tap(results.findViewById(R.id.fb_setting));
        lay(rv, 300);
        assertEquals(0, lm.findFirstVisibleItemPosition());

        // Row 0 is 停 after the resume, so the latest dialog must be its detail.
        tap(row(rv, 0).findViewById(R.id.ll_main));
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals(k + "停", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        TextView collect = (TextView) detail.findViewById(R.id.tv_collection);
        tap(collect);
        assertTrue(waitFor(collect, "已收藏"));
    }

    @Test
    public void keywordsAreMarkedRedAndOnlyLiveOffersWithAWordAndTheTypeAreAdded() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        String id = uid(), a = "红甲" + id, b = "红乙" + id;
        // The text repeats a and wraps the words in <, > and &, so the check covers every
        // occurrence and characters that markup would treat specially.
        publish(main, a + "<与>" + b + "&" + a, true);
        QueryResultActivity results = search(main, a + " " + b, R.id.img_goods_source);
        RecyclerView rv = (RecyclerView) results.findViewById(R.id.rv_query_result);
        assertTrue(waitFor(rv, a + "<与>" + b + "&" + a));
        Spanned text = (Spanned) ((TextView) row(rv, 0).findViewById(R.id.tv_content)).getText();
        List<String> red = new ArrayList<>();
        for (ForegroundColorSpan s : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            if (s.getForegroundColor() == Color.RED) red.add(text.subSequence(text.getSpanStart(s), text.getSpanEnd(s)).toString());
        }
        // Red spans are collected in document order, so the expected list is a, b, a.
        assertEquals(java.util.Arrays.asList(a, b, a), red);

        // Traced: a plus 车 is published as truck, so the type excludes it; 无关 has no keyword; only
        // b plus 货 qualifies, giving 2 rows and 共2条.
        publish(main, a + "车", false);
        publish(main, "无关" + id, true);
        publish(main, b + "货", true);
        assertTrue(waitFor(rv, b + "货"));
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("共2条", ((TextView) results.findViewById(R.id.tv_info_count)).getText().toString());
    }

    /**
     * Goes to the query tab, fills the condition, taps the type view with the given id, and
     * returns the results activity that the search button starts.
     */
    private static QueryResultActivity search(MainActivity main, String words, int type) throws Exception {
        tab(main, 3);
        View page = fragment(main, SearchContentFragment.class).getView();
        ((TextView) page.findViewById(R.id.et_select_condition)).setText(words);
        tap(page.findViewById(type));
        tap(page.findViewById(R.id.btn_select));
        return next(QueryResultActivity.class);
    }

    /**
     * Polls with idle steps for up to 5000 until the adapter holds exactly n rows; returns false
     * if it never does.
     */
    private static boolean waitCount(final RecyclerView rv, final int n) throws Exception {
        return AppTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == n;
            }
        }, 5000);
    }
}

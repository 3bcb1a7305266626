/*
 * Opens the search screen from the information tab and runs two searches: a goods search, and an
 * all-types search with a city from the picker. Each one builds the results activity from the
 * captured intent, which records the query in the history list. Position 0 of that list is a
 * header row that holds the clear action. The test then deletes an entry, reopens one, clears the
 * rest, and checks that tv_senior closes the screen onto the query tab's first page.
 */
package com.torlara.jinanwuliu.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.fragment.InformationFragment;
import com.torlara.jinanwuliu.fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.torlara.jinanwuliu.AppTestSupport.*;
import static com.torlara.jinanwuliu.fragment.SearchFragmentTest.pickFirstProvince;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void pastQueriesAreListedDeletedReopenedAndCleared() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        String id = uid();
        tab(main, 1);
        tap(fragment(main, InformationFragment.class).getView().findViewById(R.id.img_city_search));
        SearchActivity search = next(SearchActivity.class);
        TextView input = (TextView) search.findViewById(R.id.et_input);
        RecyclerView rv = (RecyclerView) search.findViewById(R.id.rv_word);

        input.setText("快查甲" + id);
        tap(search.findViewById(R.id.container_goods));
        tap(search.findViewById(R.id.iv_search));
        Intent goods = nextIntent(QueryResultActivity.class);
        // The goods container gives type 1; the default of -9 lets a missing extra fail visibly.
        assertEquals(1, goods.getIntExtra("type", -9));
        // Building the results activity from this intent runs the query, which is what makes it
        // appear in the history list.
        Robolectric.buildActivity(QueryResultActivity.class, goods).setup();
        assertTrue(waitItem(rv, 1, "快查甲" + id));

        // The trailing space separates the typed words from the city the picker appends.
        input.setText("快查乙" + id + " ");
        tap(search.findViewById(R.id.container_city));
        Intent picker = nextIntent(CitySelectActivity.class);
        // The picker is started with flag 2 from this screen.
        assertEquals(2, picker.getIntExtra(CitySelectActivity.INTENT_FLAG, -1));
        String city = pickFirstProvince(picker);
        assertEquals("快查乙" + id + " " + city, input.getText().toString());
        tap(search.findViewById(R.id.container_all));
        tap(search.findViewById(R.id.iv_search));
        Intent all = nextIntent(QueryResultActivity.class);
        assertEquals(-2, all.getIntExtra("type", -9));
        Robolectric.buildActivity(QueryResultActivity.class, all).setup();
        // The stored entry has the space turned into a comma, so it reads word,city; the earlier
        // goods entry moves down to 2.
        assertTrue(waitItem(rv, 1, "快查乙" + id + "," + city));
        assertEquals("快查甲" + id, item(rv, 2));

        // Removing row 1 deletes 乙, so 甲 moves up into row 1.
        tap(row(rv, 1).findViewById(R.id.iv_del));
        assertTrue(waitFor(null, "删除成功"));
        assertEquals("快查甲" + id, item(rv, 1));
        // Tapping a saved entry reopens results with its saved text and its goods type 1.
        tap(row(rv, 1).findViewById(R.id.tv_item_search));
        Intent again = nextIntent(QueryResultActivity.class);
        assertEquals("快查甲" + id, again.getStringExtra("content"));
        assertEquals(1, again.getIntExtra("type", -9));

        // tv_clear is on row 0, the header; after clearing, only that header row remains, so the
        // count is 1.
        tap(row(rv, 0).findViewById(R.id.tv_clear));
        confirm();
        assertTrue(waitFor(null, "查询记录已清空"));
        assertEquals(1, rv.getAdapter().getItemCount());

        View searchTab = fragment(main, SearchFragment.class).getView();
        // The query tab's inner pager is moved to page 1 first, so the check of 0 proves tv_senior
        // reset it.
        tap((View) ((TabLayout) searchTab.findViewById(R.id.tl_tab)).getTabAt(1).view);
        tap(search.findViewById(R.id.tv_senior));
        assertTrue(search.isFinishing());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        assertEquals(0, ((ViewPager) searchTab.findViewById(R.id.vp_viewpager)).getCurrentItem());
    }

    private static String item(RecyclerView rv, int i) {
        return ((TextView) row(rv, i).findViewById(R.id.tv_item_search)).getText().toString();
    }

    /**
     * Checks the count before reading the row, so an index that is not there yet is polled again
     * instead of read; gives up after 5000.
     */
    private static boolean waitItem(final RecyclerView rv, final int i, final String text) throws Exception {
        return AppTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() > i && text.equals(item(rv, i));
            }
        }, 5000);
    }
}

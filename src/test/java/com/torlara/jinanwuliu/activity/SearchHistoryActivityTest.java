/*
 * Runs three searches from the query tab: a goods search on the content page, one from the code
 * page, and an all-types search on the content page. It opens the saved-search history and checks
 * the rows newest first, deletes one in edit mode, and reloads to confirm the delete. Tapping a
 * row must switch the inner pager to the page it came from and refill that page, type included.
 * Finally, a refresh after a failed pull shows a query recorded straight on the server.
 */
package com.torlara.jinanwuliu.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.BaseConfig;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.fragment.SearchCodeFragment;
import com.torlara.jinanwuliu.fragment.SearchContentFragment;
import com.torlara.jinanwuliu.fragment.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static com.torlara.jinanwuliu.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryActivityTest {

    @Test
    public void savedQueriesAreDeletedAndRefillTheirSearchPage() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        String id = uid();
        tab(main, 3);
        View search = fragment(main, SearchFragment.class).getView();
        View contentPage = fragment(main, SearchContentFragment.class).getView();
        View codePage = fragment(main, SearchCodeFragment.class).getView();
        TabLayout pages = (TabLayout) search.findViewById(R.id.tl_tab);
        ViewPager pager = (ViewPager) search.findViewById(R.id.vp_viewpager);
        // Type 0 tells the helper to skip the type tap, as the code page is searched without one.
        search(contentPage, "史甲" + id, R.id.img_goods_source);
        tap((View) pages.getTabAt(1).view);
        search(codePage, "史乙" + id, 0);
        tap((View) pages.getTabAt(0).view);
        search(contentPage, "史丙" + id, R.id.img_all);

        tap(search.findViewById(R.id.toolbar_right));
        SearchHistoryActivity history = next(SearchHistoryActivity.class);
        RecyclerView rv = (RecyclerView) history.findViewById(R.id.rv_search_history);
        assertTrue(waitRows(rv, 3));
        assertEquals("史丙" + id, content(rv, 0));
        assertEquals("史乙" + id, content(rv, 1));
        assertEquals("史甲" + id, content(rv, 2));
        // Row 2 is the goods-source search, so its hint must say 货源.
        assertEquals("货源", ((TextView) row(rv, 2).findViewById(R.id.tv_hint)).getText().toString());

        // toolbar_right enters edit mode; box 0 marks the newest entry, 丙, for deletion.
        tap(history.findViewById(R.id.toolbar_right));
        tap(box(rv, 0));
        tap(history.findViewById(R.id.tv_del));
        confirm();
        assertTrue(waitFor(null, "删除成功"));
        assertEquals("史乙" + id, content(rv, 0));

        history = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
        rv = (RecyclerView) history.findViewById(R.id.rv_search_history);
        assertTrue(waitRows(rv, 2));
        assertEquals("史乙" + id, content(rv, 0));
        // Main is moved to tab 4 first, so the later check of page 3 shows the row tap moved it.
        tab(main, 4);
        tap(row(rv, 0).findViewById(R.id.ll_main));
        assertTrue(history.isFinishing());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        // 乙 came from the code page, so the inner pager must land on page 1 and fill the code
        // field.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("史乙" + id, ((TextView) codePage.findViewById(R.id.et_select_condition)).getText().toString());

        history = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
        rv = (RecyclerView) history.findViewById(R.id.rv_search_history);
        assertTrue(waitRows(rv, 2));
        assertEquals("史甲" + id, content(rv, 1));
        tap(row(rv, 1).findViewById(R.id.ll_main));
        // 甲 came from the content page with goods selected, so the pager returns to 0, the type is
        // restored, and the next search sends type 1.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("史甲" + id, ((TextView) contentPage.findViewById(R.id.et_select_condition)).getText().toString());
        assertTrue(contentPage.findViewById(R.id.img_goods_source).isSelected());
        tap(contentPage.findViewById(R.id.btn_select));
        assertEquals(1, nextIntent(QueryResultActivity.class).getIntExtra("type", -9));

        history = Robolectric.buildActivity(SearchHistoryActivity.class).setup().get();
        rv = (RecyclerView) history.findViewById(R.id.rv_search_history);
        assertTrue(waitRows(rv, 2));
        ViewGroup refresh = (ViewGroup) history.findViewById(R.id.mr_refresh);
        failedPull(refresh, false);
        get(BaseConfig.UrlBank.findLogistics + "?pageNum=1&pageSize=20&contenttype=0&content=" + URLEncoder.encode("史丁" + id, "UTF-8"));
        pull(refresh, false);
        assertTrue(waitFor(rv, "史丁" + id));
    }

    /** Searches from a search page and waits until the results screen has had the server's answer. */
    private static void search(View page, String text, int type) throws Exception {
        ((TextView) page.findViewById(R.id.et_select_condition)).setText(text);
        // A type of 0 skips the type tap.
        if (type != 0) tap(page.findViewById(type));
        tap(page.findViewById(R.id.btn_select));
        // Clears recorded toasts, so the wait for 暂无数据 can only be met by this search's answer and
        // not by an earlier one.
        ShadowToast.reset();
        next(QueryResultActivity.class);
        assertTrue(waitFor(null, "暂无数据"));
    }
}

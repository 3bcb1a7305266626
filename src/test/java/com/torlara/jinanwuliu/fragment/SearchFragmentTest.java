/*
 * Covers the search tab. The content page counts keywords up to 200, refuses an empty search, and
 * fills its field from the city picker. With the goods type chosen, it opens QueryResultActivity
 * with content, type 1 and contenttype 0. The code page searches a phone number and opens results
 * with contenttype 2 and type -1, showing one matching offer. The toolbar button opens the search
 * history. pickFirstProvince runs CitySelectActivity from the picker intent and returns the text
 * it selected.
 */
package com.torlara.jinanwuliu.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.CitySelectActivity;
import com.torlara.jinanwuliu.activity.MainActivity;
import com.torlara.jinanwuliu.activity.QueryResultActivity;
import com.torlara.jinanwuliu.activity.SearchHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.torlara.jinanwuliu.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void contentAndCodeSearchOpenTheirResults() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        tab(main, 3);
        // The content page is a child fragment of the search fragment, shown first when the tab
        // opens.
        assertTrue(fragment(main, SearchFragment.class).getChildFragmentManager().getFragments()
                .contains(fragment(main, SearchContentFragment.class)));
        View page = fragment(main, SearchContentFragment.class).getView();
        TextView condition = (TextView) page.findViewById(R.id.et_select_condition);
        TextView counter = (TextView) page.findViewById(R.id.tv_word_length);
        // The space and the Chinese comma both separate keywords, giving 3 words and 200 − 3 = 197
        // left.
        condition.setText("济南 青岛，钢材");
        assertEquals("剩余输入197个关键词", counter.getText().toString());
        StringBuilder many = new StringBuilder();
        // 205 words 词0 to 词204 are entered; the field keeps the first 200, so it ends with 词199
        // and the counter reads 0.
        for (int i = 0; i < 205; i++) many.append("词").append(i).append(' ');
        condition.setText(many);
        assertEquals("剩余输入0个关键词", counter.getText().toString());
        assertTrue(condition.getText().toString().endsWith(" 词199"));

        // An empty condition only shows a toast; the null next intent confirms that no result
        // screen was started.
        condition.setText("");
        tap(page.findViewById(R.id.btn_select));
        assertEquals("请输入查询条件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tap(page.findViewById(R.id.img_city_select));
        Intent picker = nextIntent(CitySelectActivity.class);
        assertEquals(0, picker.getIntExtra(CitySelectActivity.INTENT_FLAG, -1));
        String city = pickFirstProvince(picker);
        assertEquals(city, condition.getText().toString());
        // Tapping the goods icon before searching is what makes the result intent carry type 1.
        tap(page.findViewById(R.id.img_goods_source));
        tap(page.findViewById(R.id.btn_select));
        Intent results = nextIntent(QueryResultActivity.class);
        assertEquals(city, results.getStringExtra("content"));
        assertEquals(1, results.getIntExtra("type", -9));
        assertEquals(0, results.getIntExtra("contenttype", -9));

        View search = fragment(main, SearchFragment.class).getView();
        TabLayout pages = (TabLayout) search.findViewById(R.id.tl_tab);
        // Tab 1 switches to the code page, where searching a phone number gives contenttype 2 and
        // type -1 in the intent QueryResultActivity receives.
        tap((View) pages.getTabAt(1).view);
        View code = fragment(main, SearchCodeFragment.class).getView();
        ((TextView) code.findViewById(R.id.et_select_condition)).setText("13912345678");
        tap(code.findViewById(R.id.btn_select));
        QueryResultActivity found = next(QueryResultActivity.class);
        assertEquals(2, found.getIntent().getIntExtra("contenttype", -9));
        assertEquals(-1, found.getIntent().getIntExtra("type", -9));
        RecyclerView rv = (RecyclerView) found.findViewById(R.id.rv_query_result);
        // The result list must reach one row, and the header then reads 共1条.
        assertTrue(waitRows(rv, 1));
        assertEquals("共1条", ((TextView) found.findViewById(R.id.tv_info_count)).getText().toString());
        assertTrue(content(rv, 0).startsWith("9.6米高栏车"));

        tap(search.findViewById(R.id.toolbar_right));
        nextIntent(SearchHistoryActivity.class);
    }

    /** Adds the first province in the picker and taps 完成; returns what was picked. */
    public static String pickFirstProvince(Intent picker) throws Exception {
        // The picker is built from the intent the search page started, so it runs with the
        // INTENT_FLAG value checked above.
        CitySelectActivity cities = Robolectric.buildActivity(CitySelectActivity.class, picker).setup().get();
        // The add icon of the first row in lv_1 adds that province, and tv_selectedcity then shows
        // the picked text.
        tap(row((ViewGroup) cities.findViewById(R.id.lv_1), 0).findViewById(R.id.iv_add));
        String picked = ((TextView) cities.findViewById(R.id.tv_selectedcity)).getText().toString();
        assertTrue(picked.length() > 0);
        // The toolbar button finishes the picker, and its selection is written into the search
        // field, where the caller compares it.
        tap(cities.findViewById(R.id.toolbar_right));
        assertTrue(cities.isFinishing());
        return picked;
    }
}

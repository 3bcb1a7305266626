/*
 * Exercises the three-level city picker opened from the publish tab: provinces, then the cities of
 * the tapped province, then the regions of the tapped city. Chosen names build up as a
 * comma-separated string in one text view. Confirming hands that string back to the publish form's
 * content field. Rows are rendered straight from each adapter, so clicks reach whatever listeners
 * the adapter binds to them.
 */
package com.torlara.jinanwuliu.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.fragment.PublishFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.torlara.jinanwuliu.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CitySelectActivityTest {

    @Test
    public void picksFromTheThreeListsWithoutDuplicatesAndSendsThemToPublish() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        AppTestSupport.tab(main, 2);
        View publish = AppTestSupport.fragment(main, PublishFragment.class).getView();
        CitySelectActivity picker = open(publish.findViewById(R.id.iv_city));
        ListView provinces = (ListView) picker.findViewById(R.id.lv_1);
        ListView cities = (ListView) picker.findViewById(R.id.lv_2);
        ListView regions = (ListView) picker.findViewById(R.id.lv_3);
        TextView selected = (TextView) picker.findViewById(R.id.tv_selectedcity);
        assertEquals("山东", name(provinces, 0));
        // The city list stays empty until a province row is clicked.
        assertEquals(0, cities.getAdapter().getCount());

        row(provinces, 0).performClick();
        AppTestSupport.idle(50);
        assertEquals("济南", name(cities, 0));
        row(cities, 0).performClick();
        AppTestSupport.idle(50);
        assertEquals("历下", name(regions, 0));

        add(regions, 0);
        // Adding the same region twice must leave a single entry.
        add(regions, 0);
        assertEquals("历下", selected.getText().toString());
        add(cities, 0);
        assertEquals("历下,济南", selected.getText().toString());
        tap(picker.findViewById(R.id.tv_addall_region));
        List<String> picked = Arrays.asList(selected.getText().toString().split(","));
        // Add-all appends every region not already chosen, keeping the earlier region once and the
        // city as well. With 10 regions, for example, the string holds 11 names, none repeated,
        // and the last one is the last region.
        assertEquals(regions.getAdapter().getCount() + 1, picked.size());
        assertEquals(picked.size(), new HashSet<>(picked).size());
        assertEquals(name(regions, regions.getAdapter().getCount() - 1), picked.get(picked.size() - 1));

        tap(picker.findViewById(R.id.tv_clear));
        picker.findViewById(R.id.toolbar_right).performClick();
        // With the selection cleared, confirming only shows a toast and keeps the picker open.
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        add(cities, 1);
        picker.findViewById(R.id.toolbar_right).performClick();
        AppTestSupport.idle(50);
        assertTrue(picker.isFinishing());
        assertEquals("青岛", ((TextView) publish.findViewById(R.id.et_content)).getText().toString());
    }

    private static CitySelectActivity open(View opener) throws Exception {
        tap(opener);
        return AppTestSupport.next(CitySelectActivity.class);
    }

    /**
     * Asks the adapter for a fresh view with no convertView, so each call binds a new row instead
     * of reading the ListView's laid-out children.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_city)).getText().toString();
    }

    private static void add(ListView list, int position) throws Exception {
        row(list, position).findViewById(R.id.iv_add).performClick();
        AppTestSupport.idle(50);
    }


}

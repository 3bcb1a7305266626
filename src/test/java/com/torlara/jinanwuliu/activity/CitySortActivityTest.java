/*
 * Drives the city picker reached from the feed's dropdown and checks what it does to the feed. The
 * picker shows the current city, nine hot cities, a list grouped by letter, and a filter. Tapping
 * a hot city closes the picker, stores the choice and makes the feed refetch with that city, and
 * the feed's count must match what the server reports for the same filter. Offers published
 * afterwards then show whether the feed really narrows to the chosen city.
 */
package com.torlara.jinanwuliu.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.BaseConfig;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.been.CitySort;
import com.torlara.jinanwuliu.fragment.InformationFragment;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;
import com.torlara.jinanwuliu.wedget.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CitySortActivityTest {

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // Every adapter item must be a CitySort, or the cast fails.
        for (int i = 0; i < a.getCount(); i++) names.add(((CitySort) a.getItem(i)).getName());
        return names;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pickingAHotCityRebindsAndRefetchesTheFeed() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        final View feed = AppTestSupport.fragment(main, InformationFragment.class).getView();
        final RecyclerView rv = (RecyclerView) feed.findViewById(R.id.rv_info);
        String current = text(feed, R.id.tv_selectedcity);
        AppTestSupport.tap(feed.findViewById(R.id.img_dropdown));
        CitySortActivity picker = AppTestSupport.next(CitySortActivity.class);
        assertEquals("当前城市：" + current, text(picker.getWindow().getDecorView(), R.id.tv_current_city));

        final FlowLayout hot = (FlowLayout) picker.findViewById(R.id.flow_layout);
        AppTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return hot.getChildCount() == 9;
            }
        });
        assertEquals("济南\n青岛\n北京\n上海\n临沂\n潍坊\n淄博\n烟台\n全国\n", AppTestSupport.screenTexts(hot));

        ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
        ListAdapter a = list.getAdapter();
        // Letters must never go down, but "#" may appear. After a "#", last becomes "Z", so only
        // "Z" or more "#" entries can follow, which forces the "#" group to the end.
        String last = "A";
        for (int i = 0; i < a.getCount(); i++) {
            String letter = ((CitySort) a.getItem(i)).getSortLetters();
            assertTrue(last + " then " + letter, letter.compareTo(last) >= 0 || letter.equals("#"));
            last = letter.equals("#") ? "Z" : letter;
        }
        TextView filter = (TextView) picker.findViewById(R.id.filter_edit);
        // Pinyin input matches names by their spelling and here leaves exactly one city, while a
        // Chinese character keeps every name that contains it.
        filter.setText("qingdao");
        assertEquals("[青岛]", names(list).toString());
        filter.setText("南");
        assertTrue(names(list).contains("济南"));
        for (String n : names(list)) assertTrue(n, n.contains("南"));
        // Clearing the filter restores the full list before the hot city is tapped.
        filter.setText("");

        hot.getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        // The expected count comes from asking the server directly for page 1 of findLogistics
        // with a city parameter; the feed's counter is then awaited until it shows that number.
        Matcher m = Pattern.compile("\"count\":(\\d+)").matcher(AppTestSupport.get(
                BaseConfig.UrlBank.findLogistics + "?pageNum=1&pageSize=20&city=%E9%9D%92%E5%B2%9B"));
        assertTrue(m.find());
        final String count = m.group(1);
        AppTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return count.equals(text(feed, R.id.tv_info_count));
            }
        });
        assertEquals("青岛", text(feed, R.id.tv_selectedcity));
        assertEquals("青岛", SharePreferenceUtils.getString("select_city", ""));

        AppTestSupport.idle(1000);
        // nanoTime suffixes make both new offers unique, so a match cannot come from offers
        // published earlier.
        String jinan = "济南到德州面粉" + System.nanoTime();
        String qingdao = "青岛到日照木材" + System.nanoTime();
        AppTestSupport.publish(jinan, 1, "济南");
        AppTestSupport.publish(qingdao, 1, "青岛");
        // Only the offer for the chosen city may reach the top, the other must not sit right below
        // it, and the counter rises by exactly one, for example from 5 to 6.
        AppTestSupport.awaitRow(rv, 0, qingdao);
        assertFalse(AppTestSupport.rowText(rv, 1).contains(jinan));
        assertEquals(String.valueOf(Integer.parseInt(count) + 1), text(feed, R.id.tv_info_count));

        AppTestSupport.tap(feed.findViewById(R.id.img_dropdown));
        picker = AppTestSupport.next(CitySortActivity.class);
        final FlowLayout hot2 = (FlowLayout) picker.findViewById(R.id.flow_layout);
        AppTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return hot2.getChildCount() == 9;
            }
        });
        // The ninth hot entry is the nationwide one; after it, an offer for a city outside the
        // feed's earlier filter must still come out on top.
        hot2.getChildAt(8).performClick();
        AppTestSupport.idle(1000);
        String yantai = "烟台到威海钢材" + System.nanoTime();
        AppTestSupport.publish(yantai, 0, "烟台");
        AppTestSupport.awaitRow(rv, 0, yantai);
    }
}

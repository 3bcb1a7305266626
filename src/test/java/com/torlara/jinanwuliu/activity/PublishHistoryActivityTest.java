/*
 * Publishes two offers tagged with a unique id, then opens the publish history from the Mine tab
 * and checks that the newest row comes first. It then runs edit mode, where select-all interacts
 * with the single-row boxes, and deletes one row. A freshly built history screen confirms the
 * delete reached the server. The test also checks that tapping a row sends it back to the publish
 * tab, and that a pull after a failed pull picks up a newly posted offer.
 */
package com.torlara.jinanwuliu.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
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


import static com.torlara.jinanwuliu.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PublishHistoryActivityTest {

    @Test
    public void markedRowsAreDeletedOnTheServerAndARowGoesBackToThePublishTab() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        // The unique suffix keeps rows left on the server by earlier runs from matching these
        // assertions.
        String id = uid();
        publish(main, "历史甲" + id, true);
        publish(main, "历史乙" + id, false);
        tab(main, 4);
        tap(fragment(main, MineFragment.class).getView().findViewById(R.id.ll_publish_history));
        PublishHistoryActivity history = next(PublishHistoryActivity.class);
        RecyclerView rv = (RecyclerView) history.findViewById(R.id.rv_pb_history);
        assertTrue(waitRows(rv, 2));
        // 乙 was published second, so newest-first puts it at position 0.
        assertEquals("历史乙" + id, content(rv, 0));
        assertEquals("历史甲" + id, content(rv, 1));

        TextView edit = (TextView) history.findViewById(R.id.toolbar_right);
        tap(edit);
        assertEquals("完成", edit.getText().toString());
        assertEquals(View.VISIBLE, history.findViewById(R.id.rl_edit).getVisibility());
        tap(history.findViewById(R.id.cb_all));
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) assertTrue(box(rv, i).isChecked());
        // Second tap clears every box; tapping row 0 then checks one row only, so select-all must
        // stay unchecked, and the delete removes only 乙.
        tap(history.findViewById(R.id.cb_all));
        assertFalse(box(rv, 1).isChecked());
        tap(box(rv, 0));
        assertFalse(((CheckBox) history.findViewById(R.id.cb_all)).isChecked());
        tap(history.findViewById(R.id.tv_del));
        confirm();
        assertTrue(waitFor(null, "删除成功"));
        assertEquals("历史甲" + id, content(rv, 0));

        // A new activity reloads from the server, so one remaining row shows the delete was not
        // only local to the adapter.
        PublishHistoryActivity again = Robolectric.buildActivity(PublishHistoryActivity.class).setup().get();
        RecyclerView rv2 = (RecyclerView) again.findViewById(R.id.rv_pb_history);
        assertTrue(waitRows(rv2, 1));
        assertEquals("历史甲" + id, content(rv2, 0));

        // The main pager is moved away to tab 4 first, so the later check of page 2 proves the row
        // tap moved it.
        tab(main, 4);
        tap(row(rv2, 0).findViewById(R.id.ll_main));
        assertTrue(again.isFinishing());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        View publishTab = fragment(main, PublishFragment.class).getView();
        assertEquals("历史甲" + id, ((TextView) publishTab.findViewById(R.id.et_content)).getText().toString());
        // 甲 was published with true, and its restored type shows goods selected and truck not.
        assertTrue(publishTab.findViewById(R.id.iv_goods).isSelected());
        assertFalse(publishTab.findViewById(R.id.iv_truck).isSelected());

        PublishHistoryActivity third = Robolectric.buildActivity(PublishHistoryActivity.class).setup().get();
        RecyclerView rv3 = (RecyclerView) third.findViewById(R.id.rv_pb_history);
        assertTrue(waitRows(rv3, 1));
        ViewGroup refresh = (ViewGroup) third.findViewById(R.id.mr_refresh);
        // The pull fails once before the new offer exists; the following pull must still work and
        // fetch the offer posted straight to the server.
        failedPull(refresh, false);
        AppTestSupport.publish("历史丙" + id, 0, "济南");
        pull(refresh, false);
        assertTrue(waitFor(rv3, "历史丙" + id));
    }
}

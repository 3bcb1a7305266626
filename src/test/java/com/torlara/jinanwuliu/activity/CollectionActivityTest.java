/*
 * Covers the favourites list from start to finish. In the first test an offer is published and
 * collected from the feed's detail dialog, then listed, dialled after a confirmation and deleted
 * in edit mode. The second test collects more than one page of favourites directly through the
 * server and checks that a failed pull-up does not lose a page. The third binds the adapter on its
 * own to check that a rebound row resets its phone slots.
 */
package com.torlara.jinanwuliu.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.BaseConfig;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.adapter.CollectionAdapter;
import com.torlara.jinanwuliu.been.Logistics;
import com.torlara.jinanwuliu.fragment.InformationFragment;
import com.torlara.jinanwuliu.gson.GsonObject;
import com.torlara.jinanwuliu.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.torlara.jinanwuliu.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @Test
    public void offerCollectedInTheFeedIsListedDialedAndDeleted() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        String text = "收藏" + uid();
        publish(main, text, false);
        tab(main, 1);
        View feed = fragment(main, InformationFragment.class).getView();
        tap(feed.findViewById(R.id.img_play));
        tap(feed.findViewById(R.id.img_play));
        RecyclerView info = (RecyclerView) feed.findViewById(R.id.rv_info);
        assertTrue(waitFor(info, text));
        // The collect button belongs to the dialog that tapping the row opens, so it is looked up
        // through the latest dialog.
        tap(row(info, 0).findViewById(R.id.ll_main));
        TextView collect = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_collection);
        tap(collect);
        assertTrue(waitFor(collect, "已收藏"));
        ShadowDialog.getLatestDialog().dismiss();

        tap(feed.findViewById(R.id.img_collection));
        CollectionActivity favourites = next(CollectionActivity.class);
        RecyclerView rv = (RecyclerView) favourites.findViewById(R.id.rv_collection);
        assertTrue(waitRows(rv, 1));
        assertEquals(text, content(rv, 0));
        TextView number = (TextView) row(rv, 0).findViewById(R.id.tv_phone3);
        assertEquals("13911112222", number.getText().toString());
        tap(number);
        // No call intent exists before the confirmation, so dialling needs the extra confirm step.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        confirm();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13911112222", call.getDataString());

        tap(favourites.findViewById(R.id.toolbar_right));
        tap(box(rv, 0));
        tap(favourites.findViewById(R.id.tv_del));
        confirm();
        assertTrue(waitFor(null, "删除成功"));
        // Clearing toasts first means the empty-list toast checked below cannot be one shown
        // before the rebuild.
        ShadowToast.reset();
        // A new activity fetches the list again, so the deleted offer's absence reflects the
        // server's state and not the old adapter.
        CollectionActivity again = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        final RecyclerView rv2 = (RecyclerView) again.findViewById(R.id.rv_collection);
        assertTrue(AppTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rv2.getAdapter().getItemCount() > 0 || "暂无数据".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000));
        // The list may hold other favourites or be empty; either way the deleted text must not
        // appear.
        for (int i = 0; i < rv2.getAdapter().getItemCount(); i++) assertFalse(text.equals(content(rv2, i)));
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() throws Exception {
        AppTestSupport.logIn("13800000001", "123456");
        String id = uid();
        // Publishing 21 offers gives one more than the 20 rows awaited as the first page below.
        for (int i = 0; i <= 20; i++) AppTestSupport.publish("收藏页" + id + "第" + i + "条", 1, "济南");
        List<Logistics> mine = GsonUtils.fromJson(get(BaseConfig.UrlBank.publishHistory + "?pageNum=1&pageSize=21"),
                GsonObject.class).object;
        for (int i = 20; i >= 0; i--) get(BaseConfig.UrlBank.collectionItems + "?itemsid=" + mine.get(i).getItemId());
        CollectionActivity favourites = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) favourites.findViewById(R.id.rv_collection);
        assertTrue(waitRows(rv, 20));
        ViewGroup refresh = (ViewGroup) favourites.findViewById(R.id.mr_refresh);
        failedPull(refresh, true);
        // The pull after the failed one must still deliver the next page. If the failure had
        // advanced the page anyway, row 21 would never arrive and waitRows would fail.
        pull(refresh, true);
        assertTrue(waitRows(rv, 21));
        assertEquals("收藏页" + id + "第0条", content(rv, 20));
    }

    @Test
    public void aReusedRowShowsAndDialsOnlyItsOwnNumbers() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Logistics> data = new ArrayList<>();
        data.add(offer("13900000001", "13911112222"));
        CollectionAdapter adapter = new CollectionAdapter(host, data);
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(adapter);
        host.setContentView(rv);
        // With one in-line number the third slot is hidden.
        assertEquals(View.GONE, slot(rv, R.id.tv_phone3).getVisibility());

        data.set(0, offer("13900000001", "13911112222#13911113333#13911114444#13911115555"));
        // The same row is rebound after each data change, so visibility set for the previous offer
        // must be reset and not carried over.
        adapter.notifyDataSetChanged();
        assertEquals(View.VISIBLE, slot(rv, R.id.tv_phone3).getVisibility());
        assertEquals("13911114444", slot(rv, R.id.tv_phone4).getText().toString());
        tap(slot(rv, R.id.tv_phone2));
        confirm();
        // After confirmation tv_phone2 dials the first in-line number, while tv_phone4 shows the
        // third one, so each slot is bound to its own entry of the '#'-separated list.
        assertEquals("tel:13911112222", shadowOf(host).getNextStartedActivity().getDataString());

        data.set(0, offer(null, "13911112222"));
        adapter.notifyDataSetChanged();
        // With userPhones null, the first two slots are hidden again although the row showed them
        // on the previous binding.
        assertEquals(View.GONE, slot(rv, R.id.tv_phone1).getVisibility());
        assertEquals(View.GONE, slot(rv, R.id.tv_phone2).getVisibility());
    }

    private static Logistics offer(String userPhones, String inLine) {
        // A null userPhones becomes a JSON null rather than a quoted string; the other fields are
        // fixed, so only the phone fields vary between calls.
        return GsonUtils.fromJson("{\"content\":\"济南到青岛\",\"typeId\":1,\"createTime\":1700000000000,\"userPhones\":"
                + (userPhones == null ? "null" : "\"" + userPhones + "\"") + ",\"inLine\":\"" + inLine + "\"}", Logistics.class);
    }

    private static TextView slot(RecyclerView rv, int id) {
        return (TextView) row(rv, 0).findViewById(id);
    }
}

package com.torlara.jinanwuliu.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.fragment.InformationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        ShadowToast.reset();
        CollectionActivity again = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        final RecyclerView rv2 = (RecyclerView) again.findViewById(R.id.rv_collection);
        assertTrue(AppTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rv2.getAdapter().getItemCount() > 0 || "暂无数据".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 5000));
        for (int i = 0; i < rv2.getAdapter().getItemCount(); i++) assertFalse(text.equals(content(rv2, i)));
    }
}

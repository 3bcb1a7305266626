/*
 * Drives the home list of the main screen under Robolectric. It waits until the list adapter
 * reports four rows, then checks two text rows and the three-page banner held in row 0. Next it
 * pulls the refresh container down, checks that a new dialog appeared, and waits for that dialog
 * to close before checking the row count again. Last, it clicks the text of row 2 and reads the
 * intent that opens WebViewActivity with a url and a title extra.
 */
package com.torlara.jinanwuliu.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.MainActivity;
import com.torlara.jinanwuliu.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

    @Test
    public void advertsAndBannerLoadPullDownReloadsRowOpensPage() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        View root = AppTestSupport.fragment(main, IndexFragment.class).getView();
        final RecyclerView rv = (RecyclerView) root.findViewById(R.id.rv_main);
        // The adapter fills asynchronously, so the row assertions below would read an empty list
        // without this wait.
        AppTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 4;
            }
        });
        assertTrue(AppTestSupport.rowText(rv, 1).contains("济南物流信息网：车源货源实时发布，4000-123-456"));
        assertTrue(AppTestSupport.rowText(rv, 3).contains("济南北园大街物流园停车场招租，可停13米车"));
        // The banner view's first child is cast to the ViewPager whose adapter count gives the
        // number of banner pages, here 3.
        ViewPager banner = (ViewPager) ((ViewGroup) rv.getChildAt(0).findViewById(R.id.bv_banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());

        // Taking the latest dialog before the pull lets assertNotSame prove that the pull showed a
        // fresh loading dialog instead of finding an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        AppTestSupport.pull((ViewGroup) root.findViewById(R.id.mr_refresh), false);
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertNotSame(before, loading);
        // Waiting for the dialog to hide means the reload has finished, so the count of 4 is
        // checked against the reloaded list rather than the old one.
        AppTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        assertEquals(4, rv.getAdapter().getItemCount());

        AppTestSupport.rowText(rv, 2);
        rv.getChildAt(2).findViewById(R.id.tv_text).performClick();
        Intent page = AppTestSupport.nextIntent(WebViewActivity.class);
        assertEquals("http://www.share.example/insurance", page.getStringExtra("url"));
        assertEquals("车辆保险", page.getStringExtra("title"));
    }
}

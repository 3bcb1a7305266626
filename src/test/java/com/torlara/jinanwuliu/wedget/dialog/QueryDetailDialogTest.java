/*
 * Checks the offer detail dialog built by DialogUtils.showQueryDetailDialog from a Logistics
 * object parsed from JSON. Names in userPhones are hidden and only numbers go into the phone
 * cells, while the inside cells take numbers from inLine or, in the five-number case, the fourth
 * and fifth user phones. Tapping a number asks for confirmation and then starts ACTION_DIAL. An
 * offer opened from the live feed shows its fields, and its collect button marks it collected and
 * adds it to the server's favourites list. dial and text are the shared helpers.
 */
package com.torlara.jinanwuliu.wedget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.BaseConfig;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.MainActivity;
import com.torlara.jinanwuliu.been.Logistics;
import com.torlara.jinanwuliu.fragment.InformationFragment;
import com.torlara.jinanwuliu.utils.DialogUtils;
import com.torlara.jinanwuliu.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QueryDetailDialogTest {

    @Test
    public void numbersAreShownWithoutNamesAndDialAfterConfirm() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // userPhones mixes numbers with a name separated by spaces, while inLine joins its numbers
        // with #; each list fills two cells here, so the third cell of each is GONE.
        Logistics vo = GsonUtils.fromJson("{\"content\":\"济南到青岛 钢材\",\"typeId\":1,\"createTime\":1700000000000,"
                + "\"userPhones\":\"13912345678 张三 0531-88888888\",\"inLine\":\"13911112222#13933334444\"}", Logistics.class);
        QueryDetailDialog dialog = DialogUtils.showQueryDetailDialog(host, vo);
        assertEquals("13912345678", text(dialog, R.id.tv_phone1));
        assertEquals("0531-88888888", text(dialog, R.id.tv_phone2));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_phone3).getVisibility());
        assertEquals("13911112222", text(dialog, R.id.tv_inside_1));
        assertEquals("13933334444", text(dialog, R.id.tv_inside_2));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_inside_3).getVisibility());
        assertFalse(AppTestSupport.screenTexts(dialog.getWindow().getDecorView()).contains("张三"));

        // Both a phone cell and an inside cell dial the exact number they display, as a tel: URI.
        assertEquals("tel:0531-88888888", dial(host, dialog, R.id.tv_phone2));
        assertEquals("tel:13933334444", dial(host, dialog, R.id.tv_inside_2));
    }

    @Test
    public void insideCellsDialTheNumbersTheyShowAndNoUserPhonesShowNoPhoneCells() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With five user phones, the inside cells show the fourth and fifth, and dialing them uses
        // those same numbers rather than inLine.
        Logistics five = GsonUtils.fromJson("{\"content\":\"济南到青岛\",\"typeId\":1,\"createTime\":1700000000000,"
                + "\"userPhones\":\"13900000001 13900000002 13900000003 13900000004 13900000005\",\"inLine\":\"13911112222\"}",
                Logistics.class);
        QueryDetailDialog dialog = DialogUtils.showQueryDetailDialog(host, five);
        assertEquals("13900000004", text(dialog, R.id.tv_inside_1));
        assertEquals("tel:13900000004", dial(host, dialog, R.id.tv_inside_1));
        assertEquals("tel:13900000005", dial(host, dialog, R.id.tv_inside_2));

        // Without userPhones both phone cells are GONE, and the inLine number fills the first
        // inside cell.
        Logistics none = GsonUtils.fromJson("{\"content\":\"济南到青岛\",\"typeId\":1,\"createTime\":1700000000000,"
                + "\"inLine\":\"13911112222\"}", Logistics.class);
        dialog = DialogUtils.showQueryDetailDialog(host, none);
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_phone1).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_phone2).getVisibility());
        assertEquals("tel:13911112222", dial(host, dialog, R.id.tv_inside_1));
        dialog.dismiss(); // DialogUtils keeps it for the next test, which cancels it
    }

    @Test
    public void feedRowShowsTheOfferAndCollectAddsItToFavourites() throws Exception {
        // Publishing through the logged-in account with type 0 produces an offer labelled 车源 whose
        // detail shows the account number and its second phone.
        Intent intent = AppTestSupport.logIn("13800000001", "123456");
        String content = "济南到烟台机械设备" + System.nanoTime();
        AppTestSupport.publish(content, 0, "济南");
        MainActivity main = AppTestSupport.openMain(intent);
        RecyclerView rv = (RecyclerView) AppTestSupport.fragment(main, InformationFragment.class)
                .getView().findViewById(R.id.rv_info);
        AppTestSupport.awaitRow(rv, 0, content);
        rv.getChildAt(0).performClick();
        AppTestSupport.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QueryDetailDialog && dialog.isShowing());
        assertEquals("车源", text(dialog, R.id.tv_hint));
        assertEquals(content, text(dialog, R.id.tv_content));
        assertEquals("13800000001", text(dialog, R.id.tv_num));
        assertEquals("0531-88886666", text(dialog, R.id.tv_phone2));
        assertFalse(text(dialog, R.id.tv_time).isEmpty());

        // Collecting changes the button to 已收藏, disables it and shows 收藏成功; the server's first
        // collection page then contains the offer.
        final TextView collect = (TextView) dialog.findViewById(R.id.tv_collection);
        collect.performClick();
        AppTestSupport.await(new Callable<Boolean>() {
            public Boolean call() {
                return "已收藏".equals(collect.getText().toString());
            }
        });
        assertFalse(collect.isEnabled());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestSupport.get(BaseConfig.UrlBank.collectionList + "?pageNum=1&pageSize=20").contains(content));
    }

    /**
     * Clicks the cell, checks the confirm dialog's text, confirms, and returns the data of the
     * ACTION_DIAL intent started from the host.
     */
    private static String dial(Activity host, QueryDetailDialog dialog, int number) {
        dialog.findViewById(number).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定拨打这个电话吗？", text(confirm, R.id.widget_tv_info));
        confirm.findViewById(R.id.widget_btn_ok).performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        return call.getDataString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

/*
 * Exercises the publish tab of the main screen. It covers the quick-word list, which opens
 * SelectActivity and appends the chosen unit to the text, and the 80-character limit with its
 * remaining-count label. It also publishes offers: empty text is refused, a goods offer reaches
 * the feed, and a second publish within ten seconds is refused. A user without publish rights is
 * refused too. publishTab and publish are the shared steps: the first opens the tab, and the
 * second taps the publish button and waits for the toast that ends it.
 */
package com.torlara.jinanwuliu.fragment;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.MainActivity;
import com.torlara.jinanwuliu.activity.SelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishFragmentTest {

    @Test
    public void quickWordOpensItsUnitsAndTheChosenUnitIsAppended() throws Exception {
        View publish = publishTab(AppTestSupport.openMain());
        TextView content = (TextView) publish.findViewById(R.id.et_content);
        content.setText("济南到青岛 20");
        RecyclerView words = (RecyclerView) publish.findViewById(R.id.rv_word);
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(1) would return null without these two calls.
        words.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        words.layout(0, 0, 480, 800);
        View unitWord = words.getChildAt(1);
        assertEquals("单位", ((TextView) unitWord.findViewById(R.id.tv_word)).getText().toString());
        unitWord.performClick();

        SelectActivity select = AppTestSupport.next(SelectActivity.class);
        GridView grid = (GridView) select.findViewById(R.id.gv_gridview);
        // The grid cell at position 0 is built directly from its adapter; tapping it picks 吨,
        // finishes SelectActivity and appends the unit to the text, giving 济南到青岛 20吨.
        View ton = grid.getAdapter().getView(0, null, grid);
        assertEquals("吨", ((TextView) ton.findViewById(R.id.tv_name)).getText().toString());
        ton.performClick();
        AppTestSupport.idle(50);
        assertTrue(select.isFinishing());
        assertEquals("济南到青岛 20吨", content.getText().toString());
    }

    @Test
    public void textIsCutTo80CharactersWithTheCounterFollowing() throws Exception {
        View publish = publishTab(AppTestSupport.openMain());
        TextView content = (TextView) publish.findViewById(R.id.et_content);
        TextView counter = (TextView) publish.findViewById(R.id.tv_word_length);
        content.setText("济南到青岛");
        // 济南到青岛 is 5 characters, so 80 − 5 = 75 remain.
        assertEquals("剩余输入75个字", counter.getText().toString());
        String text = "";
        // 17 × 5 = 85 characters are set; the field keeps the first 80 and the counter drops to 0.
        for (int n = 0; n < 17; n++) text += "济南到青岛";
        content.setText(text);
        assertEquals(text.substring(0, 80), content.getText().toString());
        assertEquals("剩余输入0个字", counter.getText().toString());
    }

    /**
     * The custom view's parent is the tab view itself, and clicking it selects tab 2; the short
     * idle lets the fragment attach before it is looked up.
     */
    private static View publishTab(MainActivity main) throws Exception {
        ((View) ((TabLayout) main.findViewById(R.id.tl_bottom)).getTabAt(2).getCustomView().getParent()).performClick();
        AppTestSupport.idle(100);
        return AppTestSupport.fragment(main, PublishFragment.class).getView();
    }

    /** Taps 发布 and returns the toast the tap ends with. */
    private static String publish(View root, final String toast) throws Exception {
        AppTestSupport.tap(root.findViewById(R.id.btn_publish));
        // idleUntil stops after 1.5 seconds even without a match, and the latest toast is returned
        // either way, so a failed assertEquals shows the toast that actually appeared.
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        }, 1500);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void publishedOfferReachesServerAndFeedThenWaitsTenSeconds() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        RecyclerView rv = (RecyclerView) AppTestSupport.fragment(main, InformationFragment.class)
                .getView().findViewById(R.id.rv_info);
        View root = publishTab(main);
        TextView content = (TextView) root.findViewById(R.id.et_content);
        String empty = main.getString(R.string.input_publish_content);
        assertEquals(empty, publish(root, empty));

        // The truck type starts selected, and tapping goods moves the selection, so exactly one of
        // the two is selected.
        assertTrue(root.findViewById(R.id.iv_truck).isSelected());
        AppTestSupport.tap(root.findViewById(R.id.iv_goods));
        assertTrue(root.findViewById(R.id.iv_goods).isSelected());
        assertFalse(root.findViewById(R.id.iv_truck).isSelected());
        String offer = "潍坊到济南化肥" + System.nanoTime();
        content.setText(offer);
        assertEquals("发布成功", publish(root, "发布成功"));
        // The published offer shows up as row 0 of the information feed, labelled 货源.
        AppTestSupport.awaitRow(rv, 0, offer);
        assertTrue(AppTestSupport.rowText(rv, 0).contains("货源"));

        // Publishing again straight away gets the publish_time_padding toast; once the main looper
        // has advanced ten seconds, the same publish succeeds.
        content.setText(offer + "又一条");
        String wait = main.getString(R.string.publish_time_padding);
        assertEquals(wait, publish(root, wait));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("发布成功", publish(root, "发布成功"));
    }

    @Test
    public void userWithoutPublishRightIsRefused() throws Exception {
        // Account 13800000002 is logged in here, and its publish gets the prohibit_publish toast.
        MainActivity main = AppTestSupport.openMain(AppTestSupport.logIn("13800000002", "123456"));
        View root = publishTab(main);
        ((TextView) root.findViewById(R.id.et_content)).setText("济南到青岛求车");
        String refused = main.getString(R.string.prohibit_publish);
        assertEquals(refused, publish(root, refused));
        // After another second the latest toast is still the refusal, so no later success toast
        // followed it.
        AppTestSupport.idle(1000);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }

}

/*
 * Checks that the font size picked in the settings screen is stored and that feed rows already on
 * screen redraw at it. The first feed row's content size is read before and after the choice.
 * Expected values are pixels converted from sp with the test display's metrics.
 */
package com.torlara.jinanwuliu.activity;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.fragment.InformationFragment;
import com.torlara.jinanwuliu.fragment.MineFragment;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.torlara.jinanwuliu.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FontSettingActivityTest {

    @Test
    public void chosenSizeIsSavedOnConfirmAndFeedRowsRedrawAtIt() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        RecyclerView rv = (RecyclerView) fragment(main, InformationFragment.class).getView().findViewById(R.id.rv_info);
        assertTrue(waitRows(rv, 1));
        // Before any choice, the content text is 14sp.
        assertEquals(sp(14), rowTextSize(rv), 0.01f);

        tab(main, 4);
        tap(fragment(main, MineFragment.class).getView().findViewById(R.id.ll_font_setting));
        FontSettingActivity font = next(FontSettingActivity.class);
        tap(font.findViewById(R.id.tv_size_biggest));
        font.findViewById(R.id.toolbar_right).performClick();
        // Confirming with the toolbar button stores 25 for the largest option.
        assertEquals(25, SharePreferenceUtils.getInt("jn_fontsize", 0));
        assertTrue(font.isFinishing());
        // The short idle lets the feed redraw before the same row is measured again.
        idle(50);
        assertEquals(sp(25), rowTextSize(rv), 0.01f);
    }

    private static float rowTextSize(RecyclerView rv) {
        return ((TextView) row(rv, 0).findViewById(R.id.tv_content)).getTextSize();
    }

    private static float sp(int size) {
        // Sizes are compared in pixels, which is what getTextSize returns, with a 0.01 tolerance
        // in the assertions.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
    }

}

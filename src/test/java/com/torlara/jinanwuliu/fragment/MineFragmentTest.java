/*
 * Walks the user tab of the main screen. It reads the shown ID and expiry date, taps each entry
 * and expects its screen to be started, and cancels the exit dialog without closing the main
 * screen. Finally it taps the logout button and expects the main screen to finish, the
 * remember-login flag to be cleared, and LoginActivity to open with its remember box unchecked and
 * no further screen started.
 */
package com.torlara.jinanwuliu.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.CollectionActivity;
import com.torlara.jinanwuliu.activity.FontSettingActivity;
import com.torlara.jinanwuliu.activity.LoginActivity;
import com.torlara.jinanwuliu.activity.MainActivity;
import com.torlara.jinanwuliu.activity.NotifyActivity;
import com.torlara.jinanwuliu.activity.PublishHistoryActivity;
import com.torlara.jinanwuliu.activity.SearchHistoryActivity;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.torlara.jinanwuliu.AppTestSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void showsTheUserOpensEachEntryAndLogsOut() throws Exception {
        MainActivity main = AppTestSupport.openMain();
        // Tab index 4 is where the user fragment sits in the bottom bar.
        tab(main, 4);
        View mine = fragment(main, MineFragment.class).getView();
        String texts = AppTestSupport.screenTexts(mine);
        assertTrue(texts, texts.contains("ID:13800000001"));
        // The expected date is formatted from a fixed millisecond value with the default time
        // zone, the same way the fragment is expected to render it.
        assertTrue(texts, texts.contains("到期时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(4102415999000L))));

        // entries and screens are parallel arrays: tapping entries[i] must start screens[i], and
        // nextIntent checks each start in that order.
        int[] entries = {R.id.container_favorite, R.id.container_searchhistory, R.id.ll_publish_history,
                R.id.ll_ringing_tone, R.id.ll_font_setting};
        Class<?>[] screens = {CollectionActivity.class, SearchHistoryActivity.class, PublishHistoryActivity.class,
                NotifyActivity.class, FontSettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(mine.findViewById(entries[i]));
            nextIntent(screens[i]);
        }

        // The exit button shows a dialog; tapping its cancel button closes the dialog and leaves
        // the main activity running.
        tap(mine.findViewById(R.id.btn_exit));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.screenTexts(exit.getWindow().getDecorView()).contains("取消"));
        tap(exit.findViewById(R.id.widget_btn_cancel));
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        // The flag is saved as true, and it is read back with a default of true, so the false
        // result afterwards can only come from logout writing false.
        SharePreferenceUtils.saveBoolean("jn_rememberlogin", true);
        tap(mine.findViewById(R.id.btn_cancellation));
        assertTrue(main.isFinishing());
        assertFalse(SharePreferenceUtils.getBoolean("jn_rememberlogin", true));
        LoginActivity login = next(LoginActivity.class);
        // After idling, LoginActivity shows its remember checkbox unchecked, and
        // getNextStartedActivity returning null proves logout started nothing beyond
        // LoginActivity.
        AppTestSupport.idle(2000);
        assertFalse(((CheckBox) login.findViewById(R.id.cb_rememberlogin)).isChecked());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

/*
 * Sends push SDK broadcasts to the app's manifest receiver and checks what they do. A received
 * notification of type 101 changes nothing. Type 103 finishes the open screen, clears the
 * remember-login flag and opens LoginActivity, which shows the logged-in-elsewhere dialog. An
 * opened notification starts PushDetailActivity with its title and alert text; if that screen is
 * already open, it updates the screen instead of starting another.
 */
package com.torlara.jinanwuliu.receiver;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.activity.LoginActivity;
import com.torlara.jinanwuliu.activity.NotifyActivity;
import com.torlara.jinanwuliu.activity.PushDetailActivity;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @Test
    public void notification103ExitsToLoginWithTheLoggedInElsewhereDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Saving true first means the final false can only come from the receiver handling type
        // 103.
        SharePreferenceUtils.saveBoolean("jn_rememberlogin", true);
        // An open NotifyActivity stands as the foreground screen, so the test can see whether a
        // push finishes it.
        NotifyActivity open = Robolectric.buildActivity(NotifyActivity.class).setup().get();

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"type\":\"101\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(open.isFinishing());

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"type\":\"103\"}");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(open.isFinishing());
        // The login screen is built from the intent the receiver started, which is how the dialog
        // with show_equipment_login_msg comes to be shown.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.show_equipment_login_msg),
                ((TextView) dialog.findViewById(R.id.widget_tv_info)).getText().toString());
        assertFalse(SharePreferenceUtils.getBoolean("jn_rememberlogin", true));
    }

    @Test
    public void openedNotificationShowsPushDetailOrUpdatesTheOpenOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_NOTIFICATION_TITLE, "运价通知",
                JPushInterface.EXTRA_ALERT, "济南到青岛,今日上调");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PushDetailActivity.class.getName(), next.getComponent().getClassName());
        PushDetailActivity detail = Robolectric.buildActivity(PushDetailActivity.class, next).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.tv_push_title);
        TextView alert = (TextView) detail.findViewById(R.id.tv_push_content);
        assertEquals("运价通知", title.getText().toString());
        assertEquals("济南到青岛,今日上调", alert.getText().toString());

        // A second opened notification while PushDetailActivity is open starts no activity; the
        // open screen's title and content change in place.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_NOTIFICATION_TITLE, "系统通知",
                JPushInterface.EXTRA_ALERT, "维护完成");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("系统通知", title.getText().toString());
        assertEquals("维护完成", alert.getText().toString());
    }

    /** A push SDK broadcast to the app (as the SDK sends it), delivered to the manifest's receiver. */
    private static void push(String action, String... extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The category and package both name the app, as the SDK sets them, so the manifest's
        // receiver gets the broadcast.
        Intent i = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        for (int n = 0; n < extras.length; n += 2) i.putExtra(extras[n], extras[n + 1]);
        app.sendBroadcast(i);
        // The short idle lets the receiver run before the caller makes its checks.
        AppTestSupport.idle(50);
    }
}

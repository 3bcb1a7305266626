/*
 * Tests the login screen from launch: the version check against the server, the form filled from
 * saved preferences, the update download and install, and logging in by hand and automatically.
 * Each test starts the launcher through AppTestSupport. It then inspects the form, the latest
 * dialog, toasts, started activities and preference keys. Tests that change the server's version
 * or availability restore them in a finally block, so a failed assertion does not carry over into
 * later starts.
 */
package com.torlara.jinanwuliu.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlara.jinanwuliu.AppTestSupport;
import com.torlara.jinanwuliu.BaseApplication;
import com.torlara.jinanwuliu.R;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The release notes the server is reset to after a test changes its version; they are always
     * paired with version 1.1.7.2.1.
     */
    private static final String MSG = "1.新增编号查询\n2.修复已知问题";

    /** Starts the launcher as the user does and waits until the version check has answered. */
    private static LoginActivity start() throws Exception {
        return AppTestSupport.startLogin();
    }

    private static String text(LoginActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next() throws Exception {
        // A one-element array lets the anonymous callback pass the intent out; it stays null if
        // nothing starts within 10 seconds.
        final Intent[] next = new Intent[1];
        AppTestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        }, 10000);
        return next[0];
    }

    /** The update dialog the version check showed, or null. */
    private static android.support.v7.app.AlertDialog updateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a support AlertDialog that is showing counts; any other latest dialog, or a
        // dismissed one, gives null.
        return d instanceof android.support.v7.app.AlertDialog && d.isShowing() ? (android.support.v7.app.AlertDialog) d : null;
    }

    @Test
    public void versionCheckFillsFormOrOffersUpdateThatDownloadsAndInstalls() throws Exception {
        SharePreferenceUtils.saveString("jn_unamne", "13800000001");
        SharePreferenceUtils.saveString("jn_pwd", "123456");
        SharePreferenceUtils.saveBoolean("jn_rememberlogin", true);
        try {
            // A server version of 1.1.7.3.0 is above the one restored below, so an update dialog
            // is expected.
            AppTestSupport.server().setVersion(1, 1, 7, 3, 0, "修复问题");
            LoginActivity login = start();
            android.support.v7.app.AlertDialog dialog = updateDialog();
            assertNotNull(dialog);
            String shown = AppTestSupport.screenTexts(dialog.getWindow().getDecorView());
            assertTrue(shown, shown.contains("检测到新的版本") && shown.contains("修复问题")
                    && shown.contains("更新") && shown.contains("取消"));
            assertEquals("13800000001", text(login, R.id.et_phone));
            // While the update dialog is up, the saved auto-login flag is cleared and no next
            // screen is started, even though the phone field is filled.
            assertFalse(SharePreferenceUtils.getBoolean("jn_rememberlogin", true));
            assertNull(shadowOf(login.getApplication()).getNextStartedActivity());

            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // as on a phone, the public Download folder lies in the external storage (Robolectric keeps them apart)
            ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
            // Confirming the update with storage mounted downloads the file and opens an install
            // intent through the app's FileProvider, with read permission granted on the content
            // URI.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent install = next();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content://com.torlara.jinanwuliu.fileprovider/download/jinanupdate.apk", install.getData().toString());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            InputStream apk = login.getContentResolver().openInputStream(install.getData());
            // Reading the URI back proves the installer would get the very file the server served.
            assertEquals("placeholder apk of the app", new String(apk.readAllBytes(), "UTF-8"));
        } finally {
            AppTestSupport.server().setVersion(1, 1, 7, 2, 1, MSG);
        }
        // With the default version restored, no dialog appears, and the phone, the password and
        // the remember-password box come back from preferences.
        LoginActivity login = start();
        assertNull(updateDialog());
        assertEquals("13800000001", text(login, R.id.et_phone));
        assertEquals("123456", text(login, R.id.et_password));
        assertTrue(((CheckBox) login.findViewById(R.id.cb_remeberpassword)).isChecked());
    }

    @Test
    public void anUnreachableVersionFileStillFillsTheForm() throws Exception {
        SharePreferenceUtils.saveString("jn_unamne", "13800000001");
        SharePreferenceUtils.saveString("jn_pwd", "123456");
        // The version file cannot be fetched while the server is unavailable, yet the form must
        // still be filled.
        AppTestSupport.server().setAvailable(false);
        LoginActivity login;
        try {
            login = start();
        } finally {
            AppTestSupport.server().setAvailable(true);
        }
        assertEquals("13800000001", text(login, R.id.et_phone));
        assertEquals("123456", text(login, R.id.et_password));
    }

    @Test
    public void versionComparisonFollowsBMSModV() throws Exception {
        SharePreferenceUtils.saveString("jn_unamne", "13800000001");
        // Each row holds a server version and an expected result: 0 means no prompt, 1 the update
        // dialog, and 2 the too-low message with an empty phone field. The rows sit on both sides
        // of 1.1.7.2.1. For example, 1.1.7.2.0 gives 0, 1.1.7.2.2 gives 1, and only 2.0.0.0.0
        // gives 2.
        int[][] cases = {{1, 1, 7, 2, 0, 0}, {1, 1, 7, 1, 9, 0}, {1, 1, 6, 9, 9, 0}, {1, 0, 9, 9, 9, 0}, {0, 9, 9, 9, 9, 0},
                {1, 1, 7, 2, 2, 1}, {1, 1, 8, 0, 0, 1}, {1, 2, 0, 0, 0, 1}, {2, 0, 0, 0, 0, 2}};
        try {
            for (int[] v : cases) {
                AppTestSupport.server().setVersion(v[0], v[1], v[2], v[3], v[4], "");
                LoginActivity login = start();
                Dialog d = updateDialog();
                String shown = d == null ? "" : AppTestSupport.screenTexts(d.getWindow().getDecorView());
                assertEquals(Arrays.toString(v), v[5] == 1, shown.contains("检测到新的版本"));
                assertEquals(Arrays.toString(v), v[5] == 2, shown.contains("您的版本过低，请更新后重试"));
                assertEquals(v[5] == 2, text(login, R.id.et_phone).isEmpty());
            }
        } finally {
            AppTestSupport.server().setVersion(1, 1, 7, 2, 1, MSG);
        }
    }

    /** Types the phone and password, taps 登录; returns the last toast once a reply had time to come. */
    private static String logIn(LoginActivity login, String phone, String pwd) throws Exception {
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText(pwd);
        AppTestSupport.tap(login.findViewById(R.id.btn_login));
        // A fixed 1.5-second idle gives the login request time to answer before the latest toast
        // is read.
        AppTestSupport.idle(1500);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        LoginActivity login = start();
        assertEquals(login.getString(R.string.uname_no_empty), logIn(login, "", "123456"));
        assertEquals(login.getString(R.string.pwd_no_empty), logIn(login, "13800000001", ""));
        // A wrong password is refused with the server's message, and neither a next screen nor a
        // token results.
        assertEquals("用户名或密码错误", logIn(login, "13800000001", "wrong"));
        assertNull(shadowOf(login.getApplication()).getNextStartedActivity());
        assertEquals("", SharePreferenceUtils.getString("jn_token", ""));
    }

    @Test
    public void logInSavesTokenUserAndFlagsThenLogsInByItself() throws Exception {
        LoginActivity login = start();
        // Ticking auto-login before logging in is what makes the later launch log in by itself.
        AppTestSupport.tap(login.findViewById(R.id.cb_rememberlogin));
        logIn(login, "13800000001", "123456");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(login.isFinishing());
        String token = SharePreferenceUtils.getString("jn_token", "");
        assertFalse(token.isEmpty());
        assertEquals("13800000001", BaseApplication.getInstance().getLoginUser().getUsername());
        assertTrue(SharePreferenceUtils.getBoolean("jn_rememberlogin", false));
        assertTrue(SharePreferenceUtils.getBoolean("jn_isrememberpwd", false));
        assertEquals("13800000001", SharePreferenceUtils.getString("jn_unamne", ""));
        assertEquals("123456", SharePreferenceUtils.getString("jn_pwd", ""));
        // No request line in the _http log may carry the password in clear text.
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("_http")) {
            assertFalse(line.msg, line.msg.contains("request") && line.msg.contains("123456"));
        }

        // Clearing the user and starting again tests the automatic login: MainActivity opens
        // without typing, and a new token replaces the old one.
        BaseApplication.getInstance().setUser(null);
        start();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("13800000001", BaseApplication.getInstance().getLoginUser().getUsername());
        assertFalse(token.equals(SharePreferenceUtils.getString("jn_token", "")));
    }
}

/*
 * Checks the app's start-up as Android performs it: the manifest's launcher must be the login
 * screen, and the Application class must already have opened its preferences file, its database
 * and the push SDK. The first test turns the launch intent into a running activity and then polls
 * the log for the push registration id. The second takes the service start that push
 * initialisation queued on the application and runs it. Both tests rely on Robolectric having
 * created the Application before the test body runs.
 */
package com.torlara.jinanwuliu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.torlara.jinanwuliu.activity.LoginActivity;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.PushService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    @SuppressWarnings("unchecked")
    public void startFromTheManifestShowsLoginAndSetsUpTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // The class is loaded by the name taken from the launch intent, so the activity built is
        // the one the manifest resolves; the cast this needs is why the method suppresses
        // unchecked warnings.
        Activity login = Robolectric.buildActivity((Class<Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        AppTestSupport.idle(200);
        String texts = AppTestSupport.screenTexts(login);
        for (String t : new String[]{"登录", "请输入手机号", "请输入密码", "记住密码", "自动登录"}) {
            assertTrue(texts, texts.contains(t));
        }
        SharePreferenceUtils.saveString("k", "v");
        // Reading the key straight from the named preferences file proves the helper writes to
        // BaseConfig.PREFERENCES_DEFAULT_NAME.
        assertEquals("v", app.getSharedPreferences(BaseConfig.PREFERENCES_DEFAULT_NAME, 0).getString("k", null));
        assertTrue(BaseApplication.getInstance().getmDb().getDatabase().isOpen());
        assertTrue(BaseApplication.getInstance().getmDb().getDatabase().getPath().endsWith("/" + BaseConfig.DbConfig.DB_NAME));
        final String regId = BaseApplication.getInstance().getRegistrationId();
        // The id is held in a final local so the polling callback below can search log messages
        // for it.
        assertTrue(regId.length() > 0);
        // the push SDK's registration broadcast reached MyReceiver, which logged the id
        assertTrue(AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) {
                    if (item.msg.contains(regId)) return true;
                }
                return false;
            }
        }, 2000));
    }

    @Test
    public void pushInitStartsPushServiceWhichHandsItsIntentBackToTheCore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService takes the queued start requests in order, so this must be the
        // first service the application asked for while it was being created.
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals(JPushInterface.ACTION_INIT, started.getAction());
        // create() followed by startCommand takes the service through onCreate and onStartCommand
        // with the ACTION_INIT intent, flags 0 and start id 1.
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        // m runs the action on the core's worker; an action the core does not handle is logged there as a warning
        assertTrue(AppTestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    if (item.type == Log.WARN && item.msg.contains(started.getAction())) return true;
                }
                return false;
            }
        }, 3000));
    }
}

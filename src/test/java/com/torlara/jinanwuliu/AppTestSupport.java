package com.torlara.jinanwuliu;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlara.jinanwuliu.activity.LoginActivity;
import com.torlara.jinanwuliu.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.JinanServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does for the app in tests and in the start: grants the manifest's permissions as a
 * user accepting them, runs the main looper while replies arrive, reads the screen, and keeps one
 * server replacement running for the whole run.
 */
public final class AppTestSupport {
    private static JinanServer server;

    private AppTestSupport() {
    }

    public static void grantManifestPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean idleUntil(Callable<Boolean> condition, long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            if (System.currentTimeMillis() > deadline) return false;
            Thread.sleep(10);
        }
    }

    public static void idle(long millis) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, millis);
    }

    /** The texts of the visible views under root, one per line. */
    public static String screenTexts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    public static String screenTexts(Activity activity) {
        return screenTexts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) sb.append(text).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /**
     * Starts the launcher (LoginActivity) with the permissions granted, types the phone and the
     * password, taps 登录 and waits until the login screen opens the next screen; returns it.
     */
    public static Intent logIn(String phone, String password) throws Exception {
        server();
        grantManifestPermissions();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle(300);
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null || login.isFinishing();
            }
        }, 10000);
        return next[0];
    }

    /** Logs in as the seeded publisher and starts MainActivity from the login screen's intent. */
    public static MainActivity openMain() throws Exception {
        Intent intent = logIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(500);
        return main;
    }

    /** The server replacement on the app's host, started once for the run. */
    public static synchronized JinanServer server() throws Exception {
        if (server == null) {
            server = JinanServer.start(BaseConfig.HOST);
            Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
                @Override
                public void run() {
                    server.stop();
                }
            }));
        }
        return server;
    }
}

package com.torlara.jinanwuliu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlara.jinanwuliu.activity.LoginActivity;
import com.torlara.jinanwuliu.activity.MainActivity;
import com.torlara.jinanwuliu.fragment.PublishFragment;
import com.torlara.jinanwuliu.utils.SharePreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.JinanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does for the app in tests and in the start: grants the manifest's permissions as a
 * user accepting them, runs the main looper while replies arrive, reads the screen, and keeps one
 * server replacement running for the whole run.
 */
public final class AppTestSupport {
    private static JinanServer server;
    private static BaseApplication connected;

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
     * Starts the launcher (LoginActivity) with the permissions granted and waits until its version
     * check is answered (the form is filled then).
     */
    public static LoginActivity startLogin() throws Exception {
        server();
        grantManifestPermissions();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return !(d instanceof ProgressDialog && d.isShowing());
            }
        }, 10000);
        return login;
    }

    /**
     * Types the phone and the password on the login screen, taps 登录 and waits until the login
     * screen opens the next screen; returns the intent it started.
     */
    public static Intent logIn(String phone, String password) throws Exception {
        final LoginActivity login = startLogin();
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        tap(login.findViewById(R.id.btn_login));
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

    /**
     * Logs in as the seeded publisher, starts MainActivity from the login screen's intent and waits
     * until it is connected to the broker; first closes the connection an earlier test opened.
     */
    public static MainActivity openMain() throws Exception {
        return openMain(logIn("13800000001", "123456"));
    }

    /** Starts MainActivity from the intent the login screen started, as openMain() does. */
    public static MainActivity openMain(Intent intent) throws Exception {
        closeBroker();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        awaitBroker();
        connected = BaseApplication.getInstance();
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

    /** Publishes an offer as the logged-in user through the server's endpoint. */
    public static String publish(String content, int type, String city) throws Exception {
        return get(BaseConfig.UrlBank.publish + "?typeId=" + type + "&content=" + URLEncoder.encode(content, "UTF-8")
                + "&city=" + URLEncoder.encode(city, "UTF-8"));
    }

    /** GET with the saved token. */
    public static String get(String url) throws Exception {
        URL u = new URL(url + "&token=" + SharePreferenceUtils.getString("jn_token", ""));
        return new Scanner(u.openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    public static <T extends Fragment> T fragment(MainActivity main, Class<T> c) {
        return fragment(main.getSupportFragmentManager(), c);
    }

    /** The fragment of that class among the manager's fragments and their children. */
    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> c) {
        for (Fragment f : fm.getFragments()) {
            if (c.isInstance(f)) return c.cast(f);
            T child = fragment(f.getChildFragmentManager(), c);
            if (child != null) return child;
        }
        return null;
    }

    /** Waits until MainActivity's broker channel is open, then lets the feed bind its queue. */
    private static void awaitBroker() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return BaseApplication.getInstance().getChannel() != null;
            }
        });
        idle(1500);
    }

    private static void closeBroker() throws Exception {
        if (connected != null && connected.getChannel().isOpen()) connected.getChannel().getConnection().close();
        connected = null;
    }

    /** Lays the list out tall enough for every row; returns row i's texts. */
    public static String rowText(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return i < rv.getChildCount() ? screenTexts(rv.getChildAt(i)) : "";
    }

    public static void awaitRow(final RecyclerView rv, final int i, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rowText(rv, i).contains(text);
            }
        });
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        assertTrue(AppTestSupport.idleUntil(condition, 10000));
    }

    public static String uid() {
        return Long.toString(System.nanoTime(), 36);
    }

    /** Publishes from the publish tab, then lets the 10 s pause after a publish run out. */
    public static void publish(MainActivity main, String text, boolean goods) throws Exception {
        if (((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem() != 2) tab(main, 2);
        View v = fragment(main, PublishFragment.class).getView();
        ((TextView) v.findViewById(R.id.et_content)).setText(text);
        View type = v.findViewById(goods ? R.id.iv_goods : R.id.iv_truck);
        if (!type.isSelected()) tap(type);
        ShadowToast.reset();
        tap(v.findViewById(R.id.btn_publish));
        assertTrue(waitFor(null, "发布成功"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    /** xUtils drops a click that comes within 300 ms (wall clock) of the one before. */
    public static void tap(View v) throws Exception {
        idle(310);
        v.performClick();
        idle(50);
    }

    public static void tab(MainActivity main, int i) throws Exception {
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tl_bottom);
        tap((View) tabs.getTabAt(i).getCustomView().getParent());
    }

    public static Intent nextIntent(Class<?> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    public static <T extends Activity> T next(Class<T> cls) {
        return Robolectric.buildActivity(cls, nextIntent(cls)).setup().get();
    }

    public static void confirm() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.widget_btn_ok));
    }

    /** Waits until the toast (target null), the text view or the list's first row shows the text. */
    public static boolean waitFor(final Object target, final String text) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                if (target instanceof RecyclerView) {
                    RecyclerView rv = (RecyclerView) target;
                    return rv.getAdapter().getItemCount() > 0 && text.equals(content(rv, 0));
                }
                CharSequence shown = target == null ? ShadowToast.getTextOfLatestToast() : ((TextView) target).getText();
                return shown != null && text.equals(shown.toString());
            }
        }, 8000);
    }

    public static boolean waitRows(final RecyclerView rv, final int n) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() >= n;
            }
        }, 5000);
    }

    /** Lays the view out tall enough for every row, so each row (or list item) has its view. */
    public static View row(ViewGroup list, int i) {
        lay(list, 8000);
        return list instanceof RecyclerView
                ? ((RecyclerView) list).findViewHolderForAdapterPosition(i).itemView : list.getChildAt(i);
    }

    public static void lay(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, height);
    }

    public static String content(RecyclerView rv, int i) {
        return ((TextView) row(rv, i).findViewById(R.id.tv_content)).getText().toString();
    }

    public static CheckBox box(RecyclerView rv, int i) {
        return (CheckBox) row(rv, i).findViewById(R.id.cb_select);
    }

    /** A pull that fails: made while the server answers nothing but errors, until the error toast. */
    public static void failedPull(ViewGroup refresh, boolean up) throws Exception {
        server().setAvailable(false);
        try {
            ShadowToast.reset();
            pull(refresh, up);
            assertTrue(waitFor(null, "网络异常，请检查网络连接"));
        } finally {
            server().setAvailable(true);
        }
    }

    /** A finger drag on a refresh layout: up (load the next page) or down (reload). */
    public static void pull(ViewGroup refresh, boolean up) throws Exception {
        row(refresh, 0);
        long t = SystemClock.uptimeMillis();
        float[] ys = up ? new float[]{600, 500, 200, 200} : new float[]{200, 300, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 240, ys[i], 0));
        idle(50);
    }
}

// Stand-in for the JPush client SDK: init, registration id, page hooks and the broadcast names the app reads.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

import cn.jiguang.b.d.m;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String ACTION_INIT = "cn.jpush.android.intent.INIT";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "cn.jpush.android.prefs";
    private static final String KEY_REG_ID = "registration_id";

    public static void setDebugMode(boolean debug) {
        cn.jiguang.c.d.a = debug;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getString(KEY_REG_ID, null) == null) {
            String id = getRegistrationID(app);
            // Unlike JPush, which sends this broadcast after registering with its server, this
            // sends it at once with no network, whenever no ID is stored yet.
            Intent i = new Intent(ACTION_REGISTRATION_ID);
            i.addCategory(app.getPackageName());
            i.setPackage(app.getPackageName());
            i.putExtra(EXTRA_REGISTRATION_ID, id);
            app.sendBroadcast(i);
        }
        m.a().b(app, ACTION_INIT, null);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_REG_ID, null);
        if (id == null) {
            // The ID is a random UUID made on the device, whereas a JPush registration ID is
            // assigned by the JPush server.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_REG_ID, id).commit();
        }
        return id;
    }

    public static void onResume(Context context) {
        // This only logs, while in JPush onResume and onPause feed its usage statistics.
        cn.jiguang.c.d.c("JPushInterface", "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        cn.jiguang.c.d.c("JPushInterface", "onPause " + context.getClass().getName());
    }
}

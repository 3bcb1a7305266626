// Stand-in for the JCore SDK entry: sets up the core once per process.
package cn.jiguang.api;

import android.content.Context;

import cn.jiguang.b.a_2;

public class JCoreInterface {
    private static boolean inited;

    public static synchronized boolean init(Context context, boolean force) {
        if (context == null) {
            return false;
        }
        if (!inited || force) {
            Context app = context.getApplicationContext();
            a_2.f = app.getPackageName() + ".permission.JPUSH_MESSAGE";
            cn.jiguang.b.b.e.a().a(app);
            inited = true;
        }
        return true;
    }
}

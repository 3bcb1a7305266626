// Stand-in for the JCore SDK logger: debug lines only in debug mode, warnings and errors always.
package cn.jiguang.c;

import android.util.Log;

public class d {
    public static volatile boolean a = false;

    public static void c(String tag, String msg) {
        if (a) {
            Log.d(tag, msg);
        }
    }

    public static void g(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void h(String tag, String msg) {
        Log.e(tag, msg);
    }
}

// Stand-in for the JCore SDK device helpers: t tells whether the device has a network.
package cn.jiguang.e;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class a {
    public static boolean t(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                cn.jiguang.b.b.b.a_3 = info.getType() + 1;
                return true;
            }
        } catch (SecurityException e) {
            cn.jiguang.c.d.g("JCore", "no network state permission");
        }
        return false;
    }
}

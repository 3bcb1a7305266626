// Stand-in for the JCore SDK process helpers: network kind (a_3, 0 = none), process name, main thread check.
package cn.jiguang.b.b;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import java.util.List;

public class b {
    public static int a_3;

    public static String b(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static boolean c() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}

// Stand-in for the JCore SDK request keeper: remembers the last request per name and passes it on while connected.
package cn.jiguang.b.d;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class b {
    private static Map<String, Bundle> requests;

    public static synchronized Map<String, Bundle> a() {
        if (requests == null) {
            requests = new HashMap<String, Bundle>();
        }
        return requests;
    }

    public static void a(Context context, String name, long connection, Bundle bundle, boolean connected) {
        a().put(name, bundle);
        if (!connected || connection == 0L || name == null) {
            cn.jiguang.c.d.g("JCore", "not connected, request kept: " + name);
            return;
        }
        Intent i = new Intent(name);
        i.setPackage(context.getPackageName());
        if (bundle != null) {
            i.putExtras(bundle);
        }
        i.putExtra("connection", connection);
        context.sendBroadcast(i);
    }
}

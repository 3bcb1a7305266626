// Stand-in for the JCore SDK connection manager: keeps the context, opens/closes the connection id and delivers to the app.
package cn.jiguang.b.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicLong;

public class e {
    private static final e instance = new e();
    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());
    private Context context;

    public static e a() {
        return instance;
    }

    public void a(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
    }

    // reconnect
    public void f() {
        g.a_3.set(nextId.incrementAndGet());
        cn.jiguang.c.d.c("JCore", "connected: " + g.a_3.get());
    }

    // stop: drop the connection
    public void b(Bundle bundle) {
        g.a_3.set(0L);
        cn.jiguang.c.d.c("JCore", "connection closed");
    }

    // resume: connect again when needed
    public void a(Bundle bundle) {
        if (g.a_3.get() == 0L) {
            f();
        }
    }

    public boolean b() {
        return g.a_3.get() != 0L;
    }

    public void a(String action, Bundle bundle, String permission) {
        if (context != null) {
            context.sendBroadcast(intent(action, bundle), permission);
        }
    }

    public void a(String action, Bundle bundle) {
        if (context != null) {
            context.sendBroadcast(intent(action, bundle));
        }
    }

    // data received on the connection
    public static void a(byte[] data, String action, int cmd) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", cn.jiguang.b.e.a.a.b.a(data, 0));
        bundle.putInt("cmd", cmd);
        instance.a(action, bundle);
    }

    private Intent intent(String action, Bundle bundle) {
        Intent i = new Intent(action);
        i.setPackage(context.getPackageName());
        i.addCategory(context.getPackageName());
        if (bundle != null) {
            i.putExtras(bundle);
        }
        return i;
    }
}

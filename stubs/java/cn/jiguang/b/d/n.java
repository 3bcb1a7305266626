// Stand-in for the JCore SDK dispatch job: 0 starts the push service, 1 handles an action inside it.
package cn.jiguang.b.d;

import android.content.Context;
import android.os.Bundle;

public class n implements Runnable {
    private final m dispatcher;
    private final Context context;
    private final String action;
    private final Bundle bundle;
    private final int kind;

    public n(m dispatcher, Context context, String action, Bundle bundle, int kind) {
        this.dispatcher = dispatcher;
        this.context = context;
        this.action = action;
        this.bundle = bundle;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            m.access$3400(dispatcher, context, action, bundle);
        } else if (kind == 1) {
            m.access$2700(dispatcher, action, bundle);
        }
    }
}

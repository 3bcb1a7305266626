// Stand-in for the JCore SDK worker: one background thread that runs the core's jobs in order.
package cn.jiguang.b.f;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class d {
    private static final d instance = new d();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "jcore-worker");
            t.setDaemon(true);
            return t;
        }
    });

    public static d a() {
        return instance;
    }

    public void a(Runnable runnable) {
        executor.execute(runnable);
    }
}

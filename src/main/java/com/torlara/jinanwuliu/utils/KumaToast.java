/*
 * Shows a short toast from any thread. On the main looper it is shown at once; otherwise it is
 * posted to a new Handler on the main looper.
 */
package com.torlara.jinanwuliu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toast. Calls from a background thread are posted to the main thread.
 */
public class KumaToast {

    public static void show(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Toasts must be created on a looper thread, so off-main calls are deferred to the
            // main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

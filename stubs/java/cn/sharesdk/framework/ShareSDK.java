// Stand-in for the ShareSDK (Mob) framework: only initSDK, which keeps the application context.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
    private static Context context;

    public static void initSDK(Context ctx) {
        if (context == null) {
            context = ctx.getApplicationContext();
            Log.d("ShareSDK", "init " + context.getPackageName());
        }
    }
}

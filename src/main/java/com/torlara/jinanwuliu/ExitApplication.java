package com.torlara.jinanwuliu;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Remembers the open activities so exit() can close them all. It only finishes them: the process
 * keeps running, so an activity started just before exit() still opens.
 */
public class ExitApplication {
    private static final ExitApplication instance = new ExitApplication();
    private final List<Activity> activities = new ArrayList<>();

    private ExitApplication() {
    }

    public static ExitApplication getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Finished or destroyed ones are dropped here, so the list does not keep them.
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity old = it.next();
            if (old.isFinishing() || old.isDestroyed()) {
                it.remove();
            }
        }
        activities.add(activity);
    }

    public synchronized void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}

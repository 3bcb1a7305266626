package com.torlara.jinanwuliu;

import android.app.Activity;

import java.util.ArrayList;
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

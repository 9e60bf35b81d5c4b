/*
 * Keeps SDK screens in a static list, each added once, so finishActivity can close all those not
 * already finishing and then empty the list.
 */
package com.landavik.sdk.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK界面缓存, 登录完成后一起关闭
 */
public class LandaVikCacheActivity {
    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void finishActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing frees the static references, and a screen added later starts a new batch.
        activities.clear();
    }
}

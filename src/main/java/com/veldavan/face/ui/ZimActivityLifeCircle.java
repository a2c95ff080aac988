/*
 * Registry of live face screens. FaceBaseActivity adds each screen in onCreate and removes it in
 * onDestroy, and finishActivity finishes every screen still registered.
 */
package com.veldavan.face.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the face screens that are open, so that all of them can be finished together.
 */
public class ZimActivityLifeCircle {
    private static final ZimActivityLifeCircle INSTANCE = new ZimActivityLifeCircle();

    private final List<Activity> mActivities = new ArrayList<>();

    public static ZimActivityLifeCircle getInstance() {
        return INSTANCE;
    }

    synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void finishActivity() {
        List<Activity> activities;
        synchronized (this) {
            // Copies the list under the lock and calls finish outside it, so concurrent add or
            // remove calls cannot change the list while it is walked, and finish runs without
            // holding the lock.
            activities = new ArrayList<>(mActivities);
        }
        for (Activity activity : activities) {
            activity.finish();
        }
    }
}

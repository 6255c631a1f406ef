package com.fensaria.fensaria.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Live activities in creation order, fed by AppApplication's lifecycle callbacks.
 */
public class ActivityStackManager {

    private static ActivityStackManager mInstance;
    private final Stack<Activity> mActivities = new Stack<>();

    public static synchronized ActivityStackManager getInstance() {
        if (mInstance == null) mInstance = new ActivityStackManager();
        return mInstance;
    }

    public void add(Activity activity) {
        mActivities.add(activity);
    }

    public void remove(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * True when the most recently created live activity is of this class.
     */
    public boolean isTopActivity(Class<?> cls) {
        return !mActivities.isEmpty() && mActivities.peek().getClass() == cls;
    }

    /**
     * The newest live activity of this class, or null.
     */
    public Activity getActivity(Class<?> cls) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (activity.getClass() == cls) return activity;
        }
        return null;
    }

    public boolean checkActivity(Class<?> cls) {
        return getActivity(cls) != null;
    }
}

package com.misavio.fingerprintlockscreen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the user in an activity as far as Android lets an app: the activity's task is pinned
 * (lock task mode, which holds the home and recents keys) whenever the activity is in front, and
 * let go when the activity is destroyed.
 */
public class HomeKeyLocker {

    public void lock(final Activity activity) {
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                if (a == activity) {
                    activity.startLockTask();
                }
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == activity) {
                    try {
                        activity.stopLockTask();
                    } catch (Exception e) {
                    }
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }
}

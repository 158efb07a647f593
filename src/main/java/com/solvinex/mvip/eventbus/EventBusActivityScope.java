/*
 * Hands out one EventBus per activity from a static map, creating it on the first request, and
 * drops it once that activity is destroyed. The first request also registers lifecycle callbacks
 * on the application. The destroy callback then posts the removal to the main thread.
 */
package com.solvinex.mvip.eventbus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * One EventBus per activity, so events posted from one screen reach only the subscribers of that
 * screen. A bus is dropped once its activity is destroyed.
 */
public class EventBusActivityScope {

    /**
     * Keyed by the Activity object itself, so each entry holds on to its activity until the
     * removal runs.
     */
    private static final Map<Activity, EventBus> sBuses = new HashMap<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Application sApplication;

    public static synchronized EventBus getDefault(Activity activity) {
        EventBus bus = sBuses.get(activity);
        if (bus == null) {
            // Registration happens once per application, because later calls with the same
            // application return early.
            watch(activity.getApplication());
            bus = new EventBus();
            sBuses.put(activity, bus);
        }
        return bus;
    }

    private static synchronized void remove(Activity activity) {
        sBuses.remove(activity);
    }

    private static void watch(Application application) {
        if (application == null || application == sApplication) {
            return;
        }
        // Remembering the application here is what makes later watch calls for it return at once.
        sApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(final Activity activity) {
                // Removed after the destroy has finished, since fragments unregister from the
                // bus after this callback.
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Until this runs, getDefault still returns the same bus for this
                        // activity.
                        remove(activity);
                    }
                });
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}

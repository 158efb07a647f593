/*
 * Forwards register, unregister, post and sticky-post calls to the bus that
 * EventBusActivityScope.getDefault returns for the given activity. It can also post a sticky event
 * after a delay through one shared CountDownTimer, so only one delayed post can be pending at a
 * time.
 */
package com.solvinex.framework.utils.eventbus;

import android.app.Activity;
import android.os.CountDownTimer;

import com.solvinex.mvip.eventbus.EventBusActivityScope;

public class EventBusUtil {

    /**
     * Non-null only while a delayed post is pending; it is cleared in onFinish.
     */
    private static CountDownTimer mTimer;


    public static void register(Activity activity, Object subscriber) {
        EventBusActivityScope.getDefault(activity).register(subscriber);
    }


    public static void unregister(Activity activity, Object subscriber) {
        EventBusActivityScope.getDefault(activity).unregister(subscriber);
    }


    public static void post(Activity activity, final IEvent event) {
        EventBusActivityScope.getDefault(activity).post(event);
    }

    public static void postSticky(Activity activity, IEvent event) {
        EventBusActivityScope.getDefault(activity).postSticky(event);
    }


    public static void postDelayed(final Activity activity, final IEvent event) {
        // While a timer is pending, this call is ignored and its event is never posted.
        if (mTimer == null) {
            mTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Clearing the timer first lets the next postDelayed call schedule again.
                    cancelTimer();
                    EventBusActivityScope.getDefault(activity).postSticky(event);
                }
            };
            mTimer.start();
        }
    }

    public static void postDelayed(final Activity activity, final IEvent event, long seconds) {
        if (mTimer == null) {
            // Both the duration and the tick interval are seconds * 1000 ms, so 3 seconds gives
            // 3000 ms.
            mTimer = new CountDownTimer(1000 * seconds, 1000 * seconds) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    cancelTimer();
                    EventBusActivityScope.getDefault(activity).postSticky(event);
                }
            };
            mTimer.start();
        }
    }

    private static void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}

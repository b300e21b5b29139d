/*
 * Timeout step for the tap activity that posts timeoutRunnable after snoozeDelay. A run while
 * active just clears active, and a run while inactive calls snoozeAlarm first.
 */
package com.seldazo.activities;

class TapRepeatRunnable implements Runnable {
    final TapActivity activity;

    TapRepeatRunnable(TapActivity tapActivity) {
        activity = tapActivity;
    }

    public void run() {
        if (activity.active) {
            activity.handler.postDelayed(activity.timeoutRunnable, activity.snoozeDelay);
            activity.active = false;
        } else {
            activity.snoozeAlarm();
            activity.handler.postDelayed(activity.timeoutRunnable, activity.snoozeDelay);
        }
    }
}

/*
 * Timeout step for the shake activity that always posts timeoutRunnable after snoozeDelay. A run
 * while active only clears active, and a run while inactive also snoozes the alarm.
 */
package com.seldazo.activities;

class ShakeRepeatRunnable implements Runnable {
    final ShakeActivity activity;

    ShakeRepeatRunnable(ShakeActivity shakeActivity) {
        activity = shakeActivity;
    }

    public void run() {
        if (activity.active) {
            activity.active = false;
            activity.handler.postDelayed(activity.timeoutRunnable, activity.snoozeDelay);
        } else {
            activity.snoozeAlarm();
            activity.handler.postDelayed(activity.timeoutRunnable, activity.snoozeDelay);
        }
    }
}

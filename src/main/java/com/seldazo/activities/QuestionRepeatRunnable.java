/*
 * Timeout step for the question activity that posts timeoutRunnable again after snoozeDelay. A run
 * while active only clears active, and a run while inactive also calls snoozeAlarm first.
 */
package com.seldazo.activities;

class QuestionRepeatRunnable implements Runnable {
    final QuestionActivity activity;

    QuestionRepeatRunnable(QuestionActivity questionActivity) {
        activity = questionActivity;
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

/*
 * Counts down on the main screen, writing the time left to timerText on each tick and calling the
 * activity's refreshPrayerState when the count ends.
 */
package com.lornetro.nevermissprayer;

import android.os.CountDownTimer;

class MainCountdownTimer extends CountDownTimer {
    final MainActivity activity;

    MainCountdownTimer(MainActivity mainActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = mainActivity;
    }

    @Override
    public void onFinish() {
        this.activity.refreshPrayerState();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Splits milliseconds into hh:mm:ss; 3723000 gives 01:02:03, and hours wrap at 24, so
        // 90000000 (25 h) shows 01:00:00.
        String hms = String.format("%02d:%02d:%02d", (millisUntilFinished / 3600000) % 24, (millisUntilFinished / 60000) % 60, (millisUntilFinished / 1000) % 60);
        this.activity.timerText.setText(hms);
    }
}

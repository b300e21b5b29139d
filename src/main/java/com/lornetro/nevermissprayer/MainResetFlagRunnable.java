/*
 * When run, clears the activity's exitPressed flag and changes nothing else.
 */
package com.lornetro.nevermissprayer;

class MainResetFlagRunnable implements Runnable {
    final MainActivity activity;

    MainResetFlagRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.exitPressed = false;
    }
}

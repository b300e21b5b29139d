/*
 * Animates the main scroll view with smoothScrollTo to the Isha set-time layout's top plus half
 * its bottom; top 1200 and bottom 1400 give 1900.
 */
package com.lornetro.nevermissprayer;

class MainSmoothScrollToIshaSetTime implements Runnable {
    final MainActivity activity;

    MainSmoothScrollToIshaSetTime(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.mainScroll.smoothScrollTo(0, this.activity.ishaSetTimeLayout.getTop() + (this.activity.ishaSetTimeLayout.getBottom() / 2));
    }
}

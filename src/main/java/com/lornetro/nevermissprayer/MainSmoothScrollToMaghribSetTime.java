/*
 * Animates the main scroll view with smoothScrollTo to the Maghrib set-time layout's top plus half
 * its bottom; top 1100 and bottom 1300 give 1750.
 */
package com.lornetro.nevermissprayer;

class MainSmoothScrollToMaghribSetTime implements Runnable {
    final MainActivity activity;

    MainSmoothScrollToMaghribSetTime(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.mainScroll.smoothScrollTo(0, this.activity.maghribSetTimeLayout.getTop() + (this.activity.maghribSetTimeLayout.getBottom() / 2));
    }
}

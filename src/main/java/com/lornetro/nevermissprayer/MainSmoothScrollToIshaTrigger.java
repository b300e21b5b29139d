/*
 * Animates the main scroll view with smoothScrollTo to the Isha trigger layout's top plus half its
 * bottom; top 1000 and bottom 1200 give 1600.
 */
package com.lornetro.nevermissprayer;

class MainSmoothScrollToIshaTrigger implements Runnable {
    final MainActivity activity;

    MainSmoothScrollToIshaTrigger(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.mainScroll.smoothScrollTo(0, this.activity.ishaTriggerLayout.getTop() + (this.activity.ishaTriggerLayout.getBottom() / 2));
    }
}

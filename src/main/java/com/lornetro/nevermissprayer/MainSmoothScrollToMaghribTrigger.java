/*
 * Animates the main scroll view with smoothScrollTo to the Maghrib trigger layout's top plus half
 * its bottom; top 900 and bottom 1100 give y = 1450.
 */
package com.lornetro.nevermissprayer;

class MainSmoothScrollToMaghribTrigger implements Runnable {
    final MainActivity activity;

    MainSmoothScrollToMaghribTrigger(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.mainScroll.smoothScrollTo(0, this.activity.maghribTriggerLayout.getTop() + (this.activity.maghribTriggerLayout.getBottom() / 2));
    }
}

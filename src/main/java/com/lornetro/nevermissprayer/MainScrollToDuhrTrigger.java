/*
 * Jumps the main scroll view, without animation, to the Duhr trigger layout's top plus half its
 * bottom; top 200 and bottom 500 give 450.
 */
package com.lornetro.nevermissprayer;

class MainScrollToDuhrTrigger implements Runnable {
    final MainActivity activity;

    MainScrollToDuhrTrigger(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.mainScroll.scrollTo(0, this.activity.duhrTriggerLayout.getTop() + (this.activity.duhrTriggerLayout.getBottom() / 2));
    }
}

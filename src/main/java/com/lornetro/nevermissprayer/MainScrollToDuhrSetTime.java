/*
 * Jumps the main scroll view, without animation, to the Duhr set-time layout's top plus half its
 * bottom; top 400 and bottom 700 give 750.
 */
package com.lornetro.nevermissprayer;

class MainScrollToDuhrSetTime implements Runnable {
    final MainActivity activity;

    MainScrollToDuhrSetTime(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.mainScroll.scrollTo(0, this.activity.duhrSetTimeLayout.getTop() + (this.activity.duhrSetTimeLayout.getBottom() / 2));
    }
}

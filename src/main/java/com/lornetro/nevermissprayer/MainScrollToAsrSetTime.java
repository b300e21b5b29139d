/*
 * Jumps the main scroll view to the Asr set-time layout's top plus half its bottom; top 800 and
 * bottom 1000 give y = 1300.
 */
package com.lornetro.nevermissprayer;

class MainScrollToAsrSetTime implements Runnable {
    final MainActivity activity;

    MainScrollToAsrSetTime(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.mainScroll.scrollTo(0, this.activity.asrSetTimeLayout.getTop() + (this.activity.asrSetTimeLayout.getBottom() / 2));
    }
}

/*
 * Jumps the main scroll view to the Asr trigger layout's top plus half its bottom; top 600 and
 * bottom 900 give y = 1050.
 */
package com.lornetro.nevermissprayer;

class MainScrollToAsrTrigger implements Runnable {
    final MainActivity activity;

    MainScrollToAsrTrigger(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        this.activity.mainScroll.scrollTo(0, this.activity.asrTriggerLayout.getTop() + (this.activity.asrTriggerLayout.getBottom() / 2));
    }
}

/*
 * Chains two effects on the six trigger cross views: when the fade-out animation ends, it starts
 * the activity's zoom-in animation on each of them.
 */
package com.lornetro.nevermissprayer;

import android.view.animation.Animation;

class MainFadeOutEndListener implements Animation.AnimationListener {
    final MainActivity activity;

    MainFadeOutEndListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The same zoomInAnimation instance is started on every cross view, so all six zoom in at
        // once.
        this.activity.fajrTriggerCross.startAnimation(this.activity.zoomInAnimation);
        this.activity.ishraqTriggerCross.startAnimation(this.activity.zoomInAnimation);
        this.activity.duhrTriggerCross.startAnimation(this.activity.zoomInAnimation);
        this.activity.asrTriggerCross.startAnimation(this.activity.zoomInAnimation);
        this.activity.maghribTriggerCross.startAnimation(this.activity.zoomInAnimation);
        this.activity.ishaTriggerCross.startAnimation(this.activity.zoomInAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

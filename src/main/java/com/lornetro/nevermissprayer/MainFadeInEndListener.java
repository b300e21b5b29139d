/*
 * Chains two effects on the six trigger cross views: when the fade-in animation ends, it starts
 * the activity's zoom-out animation on each of them.
 */
package com.lornetro.nevermissprayer;

import android.view.animation.Animation;

class MainFadeInEndListener implements Animation.AnimationListener {
    final MainActivity activity;

    MainFadeInEndListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // One shared Animation object is started on all six views, so they run it together and any
        // change to zoomOutAnimation affects every cross.
        this.activity.fajrTriggerCross.startAnimation(this.activity.zoomOutAnimation);
        this.activity.ishraqTriggerCross.startAnimation(this.activity.zoomOutAnimation);
        this.activity.duhrTriggerCross.startAnimation(this.activity.zoomOutAnimation);
        this.activity.asrTriggerCross.startAnimation(this.activity.zoomOutAnimation);
        this.activity.maghribTriggerCross.startAnimation(this.activity.zoomOutAnimation);
        this.activity.ishaTriggerCross.startAnimation(this.activity.zoomOutAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

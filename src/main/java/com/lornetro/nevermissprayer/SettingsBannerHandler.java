/*
 * Rotates the settings screen's banner on the handler's thread through the activity's bannerIndex,
 * bannerDelay, adLoaded, views and thread. Indexes 1 to 4 show local images for 3000 ms each, and
 * later indexes request a network ad with a 30000 ms delay. Offline, it shows a fallback image or
 * restarts the cycle, and every message restarts the activity's thread.
 */
package com.lornetro.nevermissprayer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

class SettingsBannerHandler extends Handler {
    final Settings_Activity activity;

    /**
     * Built with the no-argument Handler constructor, so it uses the creating thread's Looper and
     * handleMessage runs there, where views may change.
     */
    SettingsBannerHandler(Settings_Activity settings_Activity) {
        super();
        this.activity = settings_Activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.bannerIndex++;
        if (this.activity.bannerIndex == 1) {
            this.activity.adImage.setImageResource(R.drawable.adbanner1);
            this.activity.bannerDelay = 3000;
        } else if (this.activity.bannerIndex == 2) {
            this.activity.adImage.setImageResource(R.drawable.adbanner2);
            this.activity.bannerDelay = 3000;
        } else if (this.activity.bannerIndex == 3) {
            this.activity.adImage.setImageResource(R.drawable.adbanner3);
            this.activity.bannerDelay = 3000;
        } else if (this.activity.bannerIndex == 4) {
            this.activity.adImage.setImageResource(R.drawable.adbanner4);
            this.activity.bannerDelay = 3000;
        } else if (this.activity.isNetworkAvailable()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            this.activity.adView.loadAd(adRequest);
            this.activity.bannerDelay = 30000;
        } else {
            // Offline with showTutorAd, index 5 shows q_banner and the next message (6) retests
            // the network; otherwise index 0 makes the next message show adbanner1. adLoaded is
            // cleared in both cases.
            if (this.activity.showTutorAd) {
                this.activity.bannerIndex = 5;
                this.activity.adImage.setImageResource(R.drawable.q_banner);
            } else {
                this.activity.bannerIndex = 0;
            }
            if (this.activity.adImage.getVisibility() == View.GONE) {
                this.activity.adImage.setVisibility(View.VISIBLE);
                this.activity.adView.setVisibility(View.GONE);
            }
            this.activity.bannerDelay = 1;
            this.activity.adLoaded = false;
        }
        // Interrupts the current thread and starts a fresh one over the activity; bannerDelay was
        // set before start, so the new thread reads this step's value.
        this.activity.bannerThread.interrupt();
        this.activity.bannerThread = new Thread(this.activity);
        this.activity.bannerThread.start();
    }
}

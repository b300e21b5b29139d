/*
 * Rotates the main screen's banner on the handler's thread, reading and writing the activity's
 * bannerIndex, bannerDelay, adFlag, views and thread. Indexes 1 to 4 show local images for 3000 ms
 * each, and later indexes request a network ad with a 30000 ms delay. Offline, the handler falls
 * back to a local image or restarts the cycle.
 */
package com.lornetro.nevermissprayer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

class MainBannerHandler extends Handler {
    final MainActivity activity;

    /**
     * The no-argument Handler constructor ties this handler to the creating thread's Looper, which
     * is where handleMessage runs and changes views.
     */
    MainBannerHandler(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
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
            // Offline with showTutorAd, index 5 shows q_banner and the next message (index 6)
            // tests the network again; without it, index 0 makes the next message show adbanner1.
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
            this.activity.adFlag = false;
        }
        // The old thread is interrupted and a new thread over the activity is started; bannerDelay
        // was assigned before start, so the new thread sees this step's value.
        this.activity.bannerThread.interrupt();
        this.activity.bannerThread = new Thread(this.activity);
        this.activity.bannerThread.start();
    }
}

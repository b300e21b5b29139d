/*
 * Rotates the Instructions screen's banner on the handler's thread. Each message bumps the
 * activity's bannerIndex: indexes 1 to 4 show local images for 3000 ms each, and after that a
 * network ad is requested. When offline, a local image is shown or the cycle restarts. Every
 * message ends by restarting the activity's background thread.
 */
package com.lornetro.nevermissprayer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

class InstructionsBannerHandler extends Handler {
    final InstructionsActivity activity;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so handleMessage
     * runs on that thread and may update views.
     */
    InstructionsBannerHandler(InstructionsActivity instructionsActivity) {
        super();
        this.activity = instructionsActivity;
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
            this.activity.bannerDelay = 15000;
        } else {
            // showTutorAd decides the offline path: index 5 shows q_banner and the next message
            // (index 6) checks the network again, while index 0 makes the next message show
            // adbanner1.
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
            this.activity.adFailed = false;
        }
        // Interrupting, then creating and starting a new Thread over the activity leaves exactly
        // one new thread per message; bannerDelay is set before start, so that thread reads this
        // step's value.
        this.activity.bannerThread.interrupt();
        this.activity.bannerThread = new Thread(this.activity);
        this.activity.bannerThread.start();
    }
}

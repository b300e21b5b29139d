/*
 * Rotates the About screen's banner area on the thread that owns this handler. Each message
 * advances the activity's bannerIndex and shows one of four local images with a 3000 ms delay.
 * After the images it tries a network ad, or falls back to a local image when offline. It then
 * replaces the activity's background thread. The index, delay, flag, views and thread all live on
 * the activity.
 */
package com.lornetro.nevermissprayer;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

class AboutBannerHandler extends Handler {
    final AboutActivity activity;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * created on a thread that has one; handleMessage then runs there, where views may be changed.
     */
    AboutBannerHandler(AboutActivity aboutActivity) {
        super();
        this.activity = aboutActivity;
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
            // Offline, showTutorAd picks the next cycle: index 5 means the next message makes it 6
            // and checks the network again, while index 0 restarts the local images at 1.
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
        // The old thread is interrupted and a new one running the activity is started, so each
        // message leaves one fresh thread. bannerDelay is written above before start, so that
        // thread sees this step's value.
        this.activity.bannerThread.interrupt();
        this.activity.bannerThread = new Thread(this.activity);
        this.activity.bannerThread.start();
    }
}

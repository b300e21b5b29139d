/*
 * Handles the Mobile Ads callbacks for the Instructions screen's AdView and keeps only one banner
 * view visible. A successful load shows the AdView and hides the image, and a failure reverses
 * that. The opened, closed and left-application callbacks only log under the "Banner" tag.
 */
package com.lornetro.nevermissprayer;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;

class InstructionsBannerListener extends AdListener {
    final InstructionsActivity activity;

    InstructionsBannerListener(InstructionsActivity instructionsActivity) {
        this.activity = instructionsActivity;
    }

    @Override
    public void onAdLoaded() {
        Log.d("Banner", "onAdLoaded");
        // Checking for GONE first means the views change only on the first load after the image
        // was showing.
        if (this.activity.adView.getVisibility() == View.GONE) {
            this.activity.adImage.setVisibility(View.GONE);
            this.activity.adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d("Banner", "onAdFailedToLoad: " + this.activity.getErrorMessage(errorCode));
        // The log text comes from the activity's getErrorMessage; the image reappears only if it
        // had been hidden.
        if (this.activity.adImage.getVisibility() == View.GONE) {
            this.activity.adImage.setVisibility(View.VISIBLE);
            this.activity.adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdOpened() {
        Log.d("Banner", "onAdOpened");
    }

    @Override
    public void onAdClosed() {
        Log.d("Banner", "onAdClosed");
    }

    @Override
    public void onAdLeftApplication() {
        Log.d("Banner", "onAdLeftApplication");
    }
}

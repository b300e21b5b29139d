/*
 * Receives the Mobile Ads callbacks for the main screen's AdView and toggles between the AdView
 * and the local image. A load shows the AdView, and a failure shows the image again. The other
 * three callbacks just log under the "Banner" tag.
 */
package com.lornetro.nevermissprayer;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;

class MainBannerListener extends AdListener {
    final MainActivity activity;

    MainBannerListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onAdLoaded() {
        Log.d("Banner", "onAdLoaded");
        // The views are swapped only while the AdView is still hidden, so a reload while it is
        // visible changes nothing.
        if (this.activity.adView.getVisibility() == View.GONE) {
            this.activity.adImage.setVisibility(View.GONE);
            this.activity.adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d("Banner", "onAdFailedToLoad: " + this.activity.getErrorMessage(errorCode));
        // The error code is logged as text from the activity, and the image returns only if it was
        // hidden.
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

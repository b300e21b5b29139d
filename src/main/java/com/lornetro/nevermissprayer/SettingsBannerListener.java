/*
 * Handles the Mobile Ads callbacks for the settings screen's AdView, switching between the ad and
 * the local image. A successful load shows the AdView, and a failure shows the image again. The
 * opened, closed and left-application callbacks only log under the "Banner" tag.
 */
package com.lornetro.nevermissprayer;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;

class SettingsBannerListener extends AdListener {
    final Settings_Activity activity;

    SettingsBannerListener(Settings_Activity settings_Activity) {
        this.activity = settings_Activity;
    }

    @Override
    public void onAdLoaded() {
        Log.d("Banner", "onAdLoaded");
        // The swap is made only if the AdView is still hidden, so a reload while it is visible
        // leaves the layout alone.
        if (this.activity.adView.getVisibility() == View.GONE) {
            this.activity.adImage.setVisibility(View.GONE);
            this.activity.adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d("Banner", "onAdFailedToLoad: " + this.activity.getErrorMessage(errorCode));
        // getErrorMessage on the activity turns the code into log text; the image is restored only
        // if it was hidden.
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

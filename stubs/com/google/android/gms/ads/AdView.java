/*
 * Stand-in for Google Mobile Ads' AdView (Google Play services is not served here). The ad
 * service is not rebuilt: a request is always answered with no fill, so the banner listeners'
 * failure path runs and the local banner image stays.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            // This runs at once; real AdView loads answer later.
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }
}

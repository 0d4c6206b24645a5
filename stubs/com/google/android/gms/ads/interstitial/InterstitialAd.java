// Stand-in for Google Mobile Ads' interstitial ad: no ad is ever loaded, so no instance is ever made.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

public abstract class InterstitialAd {
    InterstitialAd() {
    }

    public abstract void show(Activity activity);
}

// Stand-in for the Google Mobile Ads SDK's interstitial: no ad server answers here, so it never
// loads and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Fixed false here, while the SDK reports true once loaded.
        return false;
    }

    public void show() {
    }
}

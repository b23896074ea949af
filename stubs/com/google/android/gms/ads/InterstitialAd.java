package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's full-screen ad (the ads service is not rebuilt here): loadAd marks
 * it loaded, and show only records that it showed.
 */
public class InterstitialAd {

    /** How many times any interstitial has been shown in this process. */
    public static int shown = 0;

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        shown++;
    }
}

package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/*
 * Stand-in for the ad SDK (stubs/ads-sdk), which is not to be had here: only the members that
 * MainActivity calls, in the forms it calls them. It never fills: every load reports no fill.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports no fill. */
    public void loadAd(AdRequest request) {
        Log.w("Ads", "No fill for interstitial " + adUnitId);
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    /** Never. */
    public boolean isLoaded() {
        return false;
    }

    /** None is ever loaded. */
    public void show() {
    }
}

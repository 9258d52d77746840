package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import tools.soft.facelockscreen.splashexit.pubads.AdListener;

/*
 * Stand-in for the ad SDK (stubs/ads-sdk), which is not to be had here: only the members that
 * MainActivity calls, in the forms it calls them. It never fills: every load reports no fill.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad: reports no fill. */
    public void a(AdRequest request) {
        Log.w("Ads", "No fill for interstitial " + adUnitId);
        if (listener != null) {
            listener.a(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    /** Whether an ad is loaded: never. */
    public boolean a() {
        return false;
    }

    /** Shows the loaded ad: none is ever loaded. */
    public void b() {
    }
}

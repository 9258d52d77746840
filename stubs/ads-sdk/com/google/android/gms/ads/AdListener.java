package com.google.android.gms.ads;

/*
 * Stand-in for the ad SDK (stubs/ads-sdk), which is not to be had here: only the members that
 * MainActivity calls, in the forms it calls them. It never fills: every load reports no fill.
 *
 * Callbacks of the SDK's ads; each does nothing until overridden.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}

package com.google.android.gms.ads;

/*
 * Stand-in for the ad SDK (stubs/ads-sdk), which is not to be had here: only the members that
 * MainActivity calls, in the forms it calls them. It never fills: every load reports no fill.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

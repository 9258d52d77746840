package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/*
 * Stand-in for the ad SDK (stubs/ads-sdk), which is not to be had here: only the members that
 * MainActivity calls, in the forms it calls them. It never fills: every load reports no fill.
 */
public class NativeAdOptions {
    public static class Builder {
        /**
         * Ignored here, unlike the SDK builder.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}

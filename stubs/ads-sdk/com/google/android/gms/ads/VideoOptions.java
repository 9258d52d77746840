package com.google.android.gms.ads;

/*
 * Stand-in for the ad SDK (stubs/ads-sdk), which is not to be had here: only the members that
 * MainActivity calls, in the forms it calls them. It never fills: every load reports no fill.
 */
public class VideoOptions {
    public static class Builder {
        /**
         * Ignored here, unlike the SDK builder.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}

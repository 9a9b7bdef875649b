// Stand-in for the ad SDK's reward config (the real SDK is not available here; no server config is fetched).
package com.kwad.components.ad.reward.kwai;

public class b {
    /** How long the coupon dialog stays, in ms, before it shrinks away: the stand-in's default. */
    private static final long COUPON_DIALOG_STAY_MS = 3000L;

    public static long o() {
        return COUPON_DIALOG_STAY_MS;
    }
}

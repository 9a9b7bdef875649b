package com.google.android.gms.ads.identifier;

import android.content.Context;

/** Test double of the Play services class that DeviceInfo looks up by name (not linked in the app). */
public class AdvertisingIdClient {
    /**
     * Returns fixed values whatever the context; DeviceInfoTest checks both.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static class Info {
        public String getId() {
            // DeviceInfoTest expects exactly this id back.
            return "38400000-8cf0-11bd-b23e-10b96e40000d";
        }

        public boolean isLimitAdTrackingEnabled() {
            // Fixed at true, which DeviceInfoTest asserts.
            return true;
        }
    }
}

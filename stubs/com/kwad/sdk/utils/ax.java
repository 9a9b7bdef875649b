// Stand-in for the ad SDK's main-thread helper (the real SDK is not available here).
package com.kwad.sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class ax {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the runnable on the main thread after delayMillis; token identifies it for removal. */
    public static void a(Runnable runnable, Object token, long delayMillis) {
        MAIN.postDelayed(runnable, token, delayMillis);
    }
}

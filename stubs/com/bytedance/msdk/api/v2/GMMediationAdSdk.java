// Stand-in for the mediation ad SDK: its entry point; initialize loads the (local) config at once.
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GMMediationAdSdk {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<GMSettingConfigCallback> waiting = new ArrayList<>();
    private static GMAdConfig config;
    private static boolean configLoaded;

    /** Keeps the config and marks it loaded; callbacks registered before are called back. */
    public static synchronized void initialize(Context context, GMAdConfig adConfig) {
        config = adConfig;
        configLoaded = true;
        for (GMSettingConfigCallback callback : waiting) {
            MAIN.post(callback::configLoad);
        }
        waiting.clear();
    }

    public static synchronized boolean configLoadSuccess() {
        return configLoaded;
    }

    /** Calls back once the config is loaded: at once (posted) if it already is. */
    public static synchronized void registerConfigCallback(GMSettingConfigCallback callback) {
        if (configLoaded) {
            MAIN.post(callback::configLoad);
        } else if (!waiting.contains(callback)) {
            waiting.add(callback);
        }
    }
}

// Stand-in for the mediation ad SDK: the splash ad's shrink-to-corner window phase.
package com.bytedance.msdk.api.v2.ad.splash;

public interface GMSplashMinWindowListener {
    void onMinWindowStart();

    void onMinWindowPlayFinish();
}

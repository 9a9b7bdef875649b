/*
 * Wraps OpenAdActivity's MinWindowListener in the SplashManager listener type, so code holding
 * only that type can cast back to reach the listener and its splashAd.
 */
package app.lottery.ads;

import app.splash.window.SplashManager;

import com.beldafen.activity.OpenAdActivity;

/**
 * SplashMinWindow 最小化窗口回调，持有 OpenAdActivity 中对应的 MinWindowListener
 */
public class SplashMinWindowCallback implements SplashManager.SplashMinWindowListener {

    public final OpenAdActivity.MinWindowListener listener;

    public SplashMinWindowCallback(OpenAdActivity.MinWindowListener listener) {
        this.listener = listener;
    }

}

package com.beldafen.activity;

import android.app.Activity;

import com.beldafen.sdk.BeldaFenSDK;

/**
 * Base of the SDK screens that BeldaFenSDK starts with isShow set. Destroying the screen ends that
 * state through reset(), which also restarts the red-packet timer's wait.
 */
public class BaseActivity extends Activity {
    /**
     * The screen AdEventHandler's reward chain works in; each subclass that hands out an
     * AdEventHandler sets it in onCreate.
     */
    public Activity activity;

    @Override
    public void onDestroy() {
        // A subclass that overrides onDestroy must call super, or reset() does not run for that
        // screen.
        super.onDestroy();
        BeldaFenSDK.reset();
    }
}

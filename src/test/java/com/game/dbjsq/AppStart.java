package com.game.dbjsq;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.beldafen.activity.OpenAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.effect.EffectHeadOverlay;

/**
 * The start command (README): runs the app as its host would, under Robolectric, against the
 * backend stand-in, and prints the SDK's log and each screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    @Test
    public void start() throws Exception {
        // Routes Robolectric's log calls to standard output, so the SDK's log appears with the
        // screen texts.
        ShadowLog.stream = System.out;
        Host.start();
        System.out.println("== backend stand-in at " + Host.server.baseUrl());
        Activity screen = Robolectric.buildActivity(OpenAdActivity.class).setup().get();
        show(screen);
        // The user allows the four permissions the launcher asks for.
        shadowOf(Host.app()).grantPermissions(PERMISSIONS);
        // Granting in the shadow does not reach the launcher: its result callback is called by
        // hand, each 0 being PERMISSION_GRANTED for the matching permission.
        screen.onRequestPermissionsResult(123, PERMISSIONS, new int[]{0, 0, 0, 0});
        // Follows each screen the app opens until the game's main activity runs.
        while (!(screen instanceof org.cocos2dx.javascript.AppActivity)) {
            // Null once about 20 s pass with no new activity started.
            screen = Host.awaitNext();
            if (screen == null) {
                System.out.println("== no further screen was opened");
                return;
            }
            show(screen);
        }
        // Reading the screen before the overlay exists would print the texts without it; this
        // waits up to 20 s.
        Host.until(() -> EffectHeadOverlay.instance != null);
        Host.idle(1000);
        System.out.println("== head overlay: " + Host.texts(screen.getWindow().getDecorView()));
    }

    private static void show(Activity screen) {
        Host.idle(500);
        System.out.println("== " + screen.getClass().getSimpleName() + ": "
                + Host.texts(screen.getWindow().getDecorView()));
    }
}

package com.beldafen.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.beldafen.R;
import com.beldafen.sdk.BeldaFenSDK;
import com.game.dbjsq.Host;

import org.cocos2dx.javascript.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/** The screen tests' part: a logged-in player against the stand-in server, then the game's main activity. */
final class Session {
    private Session() {
    }

    /** After Host.start() (and any seeding of Host.server): logs in as LoginActivity does (BeldaFenSDK.init), then runs the game's activity, which preloads the ads and shows the overlay. */
    static AppActivity login() throws Exception {
        // An array, so the anonymous listener can set the flag.
        boolean[] done = new boolean[1];
        BeldaFenSDK.init(Host.app(), new LoginActivity.InitListener() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Any init error fails the test.
                throw new AssertionError("init failed " + errorCode);
            }
        });
        waitFor("login and user data", () -> done[0]);
        // Built only after login, so the overlay and ad preload find user data.
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // 500 ms lets the first-login dialog and the ad preload run.
        Host.idle(500);
        // The seeded new-user gift brings the first-login dialog: the player closes it.
        Dialog first = dialog();
        // Closed only if showing: without the gift there is no such dialog.
        if (first != null && first.isShowing()) {
            first.findViewById(R.id.redPackageLotteryClose).performClick();
        }
        return game;
    }

    /** The player's user_data on the stand-in server. */
    static JSONObject user() {
        return Host.server.player.getJSONObject("user_data");
    }

    static void waitFor(String what, BooleanSupplier cond) {
        assertTrue("waited for " + what, Host.until(cond));
    }

    /** The screen the app started, with its controller so a test can destroy it. */
    static <T extends Activity> ActivityController<T> opened(Class<T> cls) {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each started screen is
        // returned once.
        waitFor(cls.getSimpleName(), () -> (intent[0] = shadowOf(Host.app()).getNextStartedActivity()) != null);
        assertTrue(intent[0].getComponent().getClassName(), cls.getName().equals(intent[0].getComponent().getClassName()));
        // Built from the app's own intent, so its extras reach the screen.
        return Robolectric.buildActivity(cls, intent[0]).setup();
    }

    static List<String> texts(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    static List<String> texts(Dialog d) {
        return Host.texts(d.getWindow().getDecorView());
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a showing dialog that holds the given text. */
    static Dialog awaitDialog(String text) {
        // Only the latest dialog is checked; an older one holding the text does not count.
        waitFor("dialog with " + text, () -> dialog() != null && dialog().isShowing() && texts(dialog()).contains(text));
        return dialog();
    }

    static String toast() {
        // Toasts are posted to the looper, so let 200 ms run before reading the latest one.
        Host.idle(200);
        return ShadowToast.getTextOfLatestToast();
    }
}

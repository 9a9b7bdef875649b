package com.game.dbjsq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldafen.activity.LoginActivity;
import com.beldafen.dialog.DialogManager;
import com.beldafen.sdk.BeldaFenSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ad.log.AdEventLogger;
import app.account.AccountInfo;
import app.effect.EffectHeadOverlay;
import app.reward.RewardData;
import app.splash.window.SplashManager;
import app.util.PrefsStore;
import app.util.WeChatBinder;
import backend.GameServer;

/**
 * The host's part for runs and tests: the backend stand-in behind the URL setting, a clean
 * process state, the main looper's clock, and the activities the app starts.
 */
public final class Host {
    /**
     * Replaced by each start(); null before the first.
     */
    public static GameServer server;

    private Host() {
    }

    /** Starts a fresh stand-in server, points the app at it and clears the SDK's process state. */
    public static GameServer start() throws IOException {
        if (server != null) {
            server.stop();
        }
        server = GameServer.start(0);
        // Set before onCreate runs below, so the app's start sees this run's address.
        System.setProperty("beldafen.server", server.baseUrl());
        ShadowLog.setLoggable("BeldaFenSDK", Log.DEBUG);
        // Statics outlive a test in the sandbox: drop them, then run the app's start again on them.
        PrefsStore.instance = null;
        RewardData.instance = null;
        AccountInfo.instance = null;
        AdEventLogger.instance = null;
        WeChatBinder.instance = null;
        SplashManager.instance = null;
        EffectHeadOverlay.instance = null;
        DialogManager.isDialogShowing = false;
        BeldaFenSDK.interstitialAdManager = null;
        BeldaFenSDK.bannerAdManager = null;
        BeldaFenSDK.reset();
        // The same Application object is started again on the cleared statics; the SDK's log tag
        // is already loggable for it.
        app().onCreate();
        return server;
    }

    /** The activation and the login it runs, as LoginActivity starts them; true once either reported. */
    public static boolean activate() {
        // A one-element array, because the anonymous callbacks cannot assign a local.
        boolean[] done = {false};
        BeldaFenSDK.init(app(), new LoginActivity.InitListener() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onError(int code, String msg) {
                done[0] = true;
            }
        });
        // False if neither callback came within 20 s.
        return until(() -> done[0]);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, moving its clock on, until done holds; false after 20 s. */
    public static boolean until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Checked after idling, so even a condition already true lets posted work run once.
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets background requests and posted work run for the given time of the main looper. */
    public static void idle(long millis) {
        // The span is wall time. Each round takes at least 10 ms and moves the looper 100 ms, so
        // idle(500) can move the looper clock by up to about 5 s.
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() >= end);
    }

    /** The next activity the app started, created and resumed as the system would; null if none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        // Each call removes the intent it returns; a second call sees the next start.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Intents without a component, such as a settings page or a permission request, are
        // removed and yield null.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, post-create, resume and makes the window visible.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A started class missing from the classpath fails the run.
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the app to start an activity and opens it. */
    public static <T extends Activity> T awaitNext() {
        Activity[] found = new Activity[1];
        // The assignment keeps the activity, since each call to next() consumes an intent.
        until(() -> (found[0] = next()) != null);
        // Null if nothing was started within 20 s.
        @SuppressWarnings("unchecked") T activity = (T) found[0];
        return activity;
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls);
        controller.setup();
        return controller;
    }

    /** The texts a user sees in a view tree. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child order, so the list follows the view tree's order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

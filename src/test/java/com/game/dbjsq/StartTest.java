package com.game.dbjsq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.beldafen.R;
import com.beldafen.activity.LoginActivity;
import com.beldafen.activity.OpenAdActivity;
import com.beldafen.dialog.DialogManager;
import com.beldafen.sdk.BeldaFenSDK;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import app.ad.interstitial.AdManagerBase;
import app.effect.EffectHeadOverlay;
import app.util.PrefsStore;

/** Jobs 1, 4 and 19: the launcher, the game's main activity and the first-login dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The order matters: the launcher's request is compared against this array as a list.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The red-packet timer is never stopped and would outlive the test: not started here.
        Host.server.config.put("autoShowLuckRedPack", false);
    }

    /** The next activity the app started (its intent), waiting for it; fails if none comes. */
    static Intent started() {
        Intent[] found = new Intent[1];
        // Each call consumes one started intent, so successive calls see successive starts.
        Host.until(() -> (found[0] = shadowOf(Host.app()).getNextStartedActivity()) != null);
        // Reached with null only after Host.until's 20 s ran out.
        assertNotNull("no activity was started", found[0]);
        return found[0];
    }

    static String startedName() {
        // Works only for explicit intents: an implicit one has no component.
        return started().getComponent().getClassName();
    }

    static OpenAdActivity launch(boolean granted) {
        if (granted) {
            // Without the grant the launcher asks for the permissions instead.
            shadowOf(Host.app()).grantPermissions(PERMISSIONS);
        }
        return Robolectric.buildActivity(OpenAdActivity.class).setup().get();
    }

    /** Login screen to the game's main activity, as the app runs it; returns the opened AppActivity. */
    static AppActivity loginToGame() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        Intent game = started();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        // Built with the login's intent, so whatever it carries reaches the game's activity.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, game).setup().get();
        // The overlay and its root view come later than the activity; both must exist before texts
        // are read.
        Host.until(() -> EffectHeadOverlay.instance != null && EffectHeadOverlay.instance.rootView != null);
        Host.idle(300);
        return activity;
    }

    // First launch has no ad ids and goes straight to login; activation there stores the
    // server's ad ids, so the next launch shows the splash ad and goes to login after it.
    @Test
    public void launcherGoesToLoginAndShowsSplashOnceServerGaveAdIds() {
        // Logged by the application's onCreate that Host.start ran.
        assertTrue(ShadowLog.getLogsForTag("fungamelog").stream()
                .anyMatch(l -> l.msg.equals("channel:10014, game:1,version:1.0")));
        OpenAdActivity first = launch(true);
        // No ad ids are stored on a first launch, so no splash is added.
        assertEquals(0, first.splashContainer.getChildCount());
        assertEquals(LoginActivity.class.getName(), startedName());
        assertTrue(first.isFinishing());

        Robolectric.buildActivity(LoginActivity.class).setup();
        // The game's main activity registered by MyApplication is what login opens.
        assertEquals(AppActivity.class.getName(), startedName());
        assertEquals("local_ad_app", PrefsStore.getInstance(Host.app()).getString("ad_appid"));

        OpenAdActivity second = launch(true);
        // The splash view is added asynchronously.
        Host.until(() -> second.splashContainer.getChildCount() > 0);
        assertEquals(Arrays.asList("Ad"), Host.texts(second.splashContainer));
        // Nothing starts while the splash shows; startedName below waits up to 20 s through the
        // countdown.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        // The splash counts down, then the launcher moves on to login.
        assertEquals(LoginActivity.class.getName(), startedName());
        assertTrue(second.isFinishing());
    }

    // The four permissions are asked for and a refusal (or an interrupted request)
    // closes the launcher; a stored "splashIsShow" false skips the ad even with both ids present.
    @Test
    public void launcherPermissionsAndSplashSwitch() {

        OpenAdActivity denied = launch(false);
        assertEquals(Arrays.asList(PERMISSIONS),
                Arrays.asList(shadowOf(denied).getLastRequestedPermission().requestedPermissions));
        // The permission request shows up as a started activity; consuming it here keeps it out of
        // later checks.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        assertFalse(denied.isFinishing());
        // One refused permission is enough to close the launcher.
        denied.onRequestPermissionsResult(123, PERMISSIONS, new int[]{-1, 0, 0, 0});
        assertTrue(denied.isFinishing());
        Host.idle(300);
        // A refusal starts nothing further.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        OpenAdActivity interrupted = launch(false);
        // Consumed so the later startedName sees the login screen, not this request.
        started(); // its permission request
        // Empty arrays are what an interrupted request delivers.
        interrupted.onRequestPermissionsResult(123, new String[0], new int[0]);
        assertTrue(interrupted.isFinishing());

        PrefsStore prefs = PrefsStore.getInstance(Host.app());
        prefs.setString("ad_appid", "local_ad_app");
        prefs.setString("open_ad_id", "open_1");
        // Both ids are present, so only this switch can skip the ad.
        prefs.setBoolean("splashIsShow", false);
        OpenAdActivity skipped = launch(true);
        assertEquals(LoginActivity.class.getName(), startedName());
        assertEquals(0, skipped.splashContainer.getChildCount());
    }

    // The game's main activity preloads the rewarded ads (a ready one is handed out) and
    // shows the head overlay with the player's values. No new-user gift: no first-login dialog.
    @Test
    public void gameMainActivityPreloadsAdsAndShowsOverlay() {
        // 0 means no new-user gift, so no first-login dialog is shown.
        Host.server.server.put("new_user_red_arch", 0);
        AppActivity game = loginToGame();
        List<String> texts = Host.texts(game.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("2级", "4500", "3200", "提现")));
        assertFalse(DialogManager.isDialogShowing);
        assertNotNull(BeldaFenSDK.interstitialAdManager);
        assertNotNull(BeldaFenSDK.bannerAdManager);
        // Any of the six preloaded ids may be the first ready.
        AdManagerBase ad = (AdManagerBase) BeldaFenSDK.getAdManager(game, "1");
        assertNotNull("no preloaded rewarded ad is ready", ad);
        assertTrue(ad.adId, Arrays.asList("reward_daily_cash", "reward_draw", "reward_level",
                "reward_cash_out", "reward_props_0", "reward_props_1").contains(ad.adId));
    }

    // The server's new-user gift (red_arch 3000 in the login answer) is stored as
    // "redarch"; the game's loadRewardAd then shows the draw result dialog with it, once.
    @Test
    public void firstLoginGiftShowsDrawResultDialog() {
        AppActivity game = loginToGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no first-login dialog", dialog);
        assertTrue(dialog.isShowing());
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("3000"));
        assertTrue(BeldaFenSDK.isShow);
        // The overlay counts the gift in.
        assertTrue(Host.texts(game.getWindow().getDecorView()).contains("7500"));

        // Back closes it as well as its close button; either way the next draw result shows.
        dialog.onBackPressed();
        Host.idle(100);
        // Closing by back clears both flags, the same as the close button.
        assertFalse(BeldaFenSDK.isShow);
        assertFalse(DialogManager.isDialogShowing);
        DialogManager.showDrawResultDialog(20, 0, game);
        Dialog next = ShadowDialog.getLatestDialog();
        // A new dialog instance, not the first one shown again.
        assertTrue(next != dialog && next.isShowing());
        next.findViewById(R.id.redPackageLotteryClose).performClick();
        assertFalse(next.isShowing());
        assertFalse(BeldaFenSDK.isShow);
        assertFalse(DialogManager.isDialogShowing);
    }
}

package app.ad.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.beldafen.activity.LoginActivity;
import com.beldafen.activity.OpenAdActivity;
import com.beldafen.sdk.BeldaFenSDK;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.game.dbjsq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.log.AdEventLogger;
import app.beldafen.api.GameApi;
import app.splash.window.SplashManager;
import app.util.SdkHelper;

/** The ad managers on the ad SDK stand-in (jobs 20-22). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The ad types AdEventLogger counts, in its keys "<type>onAdShow" and "<type>onAdClicked".
     */
    private static final String[] TYPES = {"Splash", "Banner", "Feed", "Interstitial", "RewardVideo"};

    private static void run(long ms) {
        // Advances the main looper's clock by ms, running every task posted for that span; the ad
        // code's delays are measured on this clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Activity screen() {
        // A created, started and resumed plain screen.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static FrameLayout frame(Activity screen) {
        FrameLayout frame = new FrameLayout(screen);
        // Full width (-1 is MATCH_PARENT) and 200 px high.
        screen.addContentView(frame, new ViewGroup.LayoutParams(-1, 200));
        return frame;
    }

    // A loaded rewarded video plays; its result reaches only the listener under callbackKey.
    @Test
    public void rewardResultReachesItsListener() throws Exception {
        Host.start();
        assertTrue(Host.activate());
        AdManagerBase ad = new AdManagerBase(screen(), "reward_x");
        // false means nothing was ready; the call starts a load instead of showing.
        assertFalse(ad.showAd()); // nothing loaded yet: starts the load
        assertTrue(Host.until(() -> ad.loaded));
        List<JSONObject> mine = new CopyOnWriteArrayList<>(), other = new CopyOnWriteArrayList<>();
        // Two listeners under different keys; callbackKey picks which one the result reaches.
        ad.callbacks.put("7", mine::add);
        ad.callbacks.put("8", other::add);
        ad.callbackKey = "7";
        assertTrue(ad.showAd());
        assertTrue(Host.until(() -> !mine.isEmpty()));
        JSONObject result = mine.get(0);
        assertEquals("onRewardedAdClosed", result.getString("callMethod"));
        assertTrue(result.getBooleanValue("rewardVerify"));
        assertEquals("7", result.getString("type"));
        assertEquals("reward_x", result.getString("adid"));
        assertEquals(StandInAd.PRE_ECPM, result.getString("preEcpm"));
        // Each result carries a non-empty order id.
        assertFalse(result.getString("dindan").isEmpty());
        assertTrue(other.isEmpty());
        // Closing the shown ad starts the next load.
        assertTrue(Host.until(() -> ad.rewardAd.isReady())); // the next one is preloaded
        // The network reports the next show's reward as not verified: it is not rewarded.
        assertTrue(ad.showAd());
        // Called directly, so this show's reward is reported as not verified.
        ad.adListener.onRewardVerify(new RewardItem(false, 1, "reward"));
        ad.adListener.onRewardedAdClosed();
        assertFalse(mine.get(1).getBooleanValue("rewardVerify"));
    }

    // A failed load is tried again after adLoadInterval (10 s from the server); loads asked for
    // before that wait for the retry. A failed banner is tried again after 5 s while its screen
    // lives, and released once the screen is gone.
    @Test
    public void failedLoadsAreRetried() throws Exception {
        Host.start();
        assertTrue(Host.activate());
        AdManagerBase ad = new AdManagerBase(screen(), "reward_y");
        // Marks a load in progress before its failure arrives, as the SDK would.
        ad.loading = true; // a load is under way, and the ad SDK answers with a failure
        new RewardLoadCallback(ad).onRewardVideoLoadFail(new AdError(40000, "no fill"));
        // Asked for during the wait: no load of its own starts, and it waits for the retry.
        ad.loadAd();
        // At 9.9 s nothing is loaded yet; 0.2 s more passes the 10 s mark and the retry has
        // loaded.
        run(9_900);
        assertNull(ad.rewardAd);
        run(200);
        assertTrue(ad.loaded && ad.rewardAd.isReady());

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        BannerAdManager banner = new BannerAdManager(screen.get(), "banner_x");
        banner.loadCallback.onAdFailedToLoad(new AdError(40000, "no fill"));
        // The banner retry after 5 s succeeds while its screen lives.
        run(5000);
        assertTrue(banner.adLoaded);
        banner.loadCallback.onAdFailedToLoad(new AdError(40000, "no fill"));
        // The screen goes before the second retry is due, so the retry must not load.
        screen.destroy();
        run(5000);
        assertFalse(banner.adLoaded || banner.loading);
        assertNull(banner.bannerAd);
    }

    // showAdsByRate (rates 100) puts the banner and the feed ad in their frames and the
    // interstitial over the screen, which closes after its time; a long press dislikes the feed ad.
    @Test
    public void adsPlacedByRate() throws Exception {
        Host.start();
        assertTrue(Host.activate());
        Activity screen = screen();
        BeldaFenSDK.loadRewardAd(screen);
        FrameLayout banner = frame(screen), feed = frame(screen);
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertTrue(Host.until(() -> BeldaFenSDK.bannerAdManager.adLoaded && BeldaFenSDK.interstitialAdManager.loaded));
        SdkHelper.showAdsByRate(banner, feed, screen, true, true);
        // Lets the placements run before the frames are counted.
        run(500);
        assertEquals(1, banner.getChildCount());
        assertEquals(1, feed.getChildCount());
        // The two frames plus the interstitial laid over the screen.
        assertEquals(3, content.getChildCount());
        assertEquals("Ad", Host.texts(content.getChildAt(2)).get(0));
        // After 3 s more the interstitial has closed, leaving the two frames.
        run(3000);
        assertEquals(2, content.getChildCount());
        feed.getChildAt(0).performLongClick();
        // The dislike removes the feed ad from its frame.
        assertEquals(0, feed.getChildCount());
    }

    // One roll decides all three: at equal rates they show together or not at all.
    @Test
    public void oneRollForAllThree() throws Exception {
        Host.start();
        for (String rate : new String[]{"feedAdRate", "bannerRate", "interstitialRate"}) {
            // At 50 each, independent rolls would agree in a round only with probability 1/4.
            Host.server.config.put(rate, 50);
        }
        assertTrue(Host.activate());
        Activity screen = screen();
        BeldaFenSDK.loadRewardAd(screen);
        FrameLayout banner = frame(screen), feed = frame(screen);
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertTrue(Host.until(() -> BeldaFenSDK.bannerAdManager.adLoaded && BeldaFenSDK.interstitialAdManager.loaded));
        // Eight rounds: independent rolls would pass all of them with probability (1/4)^8 =
        // 1/65536.
        for (int i = 0; i < 8; i++) {
            // Emptied each round, so a child means this round's roll showed the ad.
            banner.removeAllViews();
            feed.removeAllViews();
            SdkHelper.showAdsByRate(banner, feed, screen, true, true);
            run(500);
            boolean bannerShown = banner.getChildCount() > 0;
            assertEquals(bannerShown, feed.getChildCount() > 0);
            assertEquals(bannerShown, content.getChildCount() > 2);
            // 500 + 3500 ms = 4 s exceeds the interstitial's time, so it is gone before the next
            // round.
            run(3500);
        }
    }

    // The splash ad shrinks into its corner window (0.3 of the screen) when the ad SDK asks, and
    // the app goes on to login once it has played there.
    @Test
    public void splashShrinksToCorner() throws Exception {
        Host.start();
        assertTrue(Host.activate());
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        OpenAdActivity splash = Robolectric.buildActivity(OpenAdActivity.class).setup().get();
        assertTrue(Host.until(() -> splash.splashContainer.getChildCount() > 0));
        View ad = splash.splashContainer.getChildAt(0);
        // Installed by hand so the shrink can be started without waiting for the ad SDK.
        OpenAdActivity.MinWindowListener corner = splash.new MinWindowListener(splash, splash.splashAd, ad, true);
        splash.splashAd.setMinWindowListener(corner);
        corner.onMinWindowStart();
        run(1000);
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The corner window is the last view added to the content.
        ViewGroup window = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertSame(ad, window.getChildAt(0));
        // 0.3 of the width, rounded as initMinWindowSize does.
        assertEquals(Math.round(Host.app().getResources().getDisplayMetrics().widthPixels * 0.3f), window.getLayoutParams().width);
        assertEquals(SplashManager.instance.minWindowHeight, window.getLayoutParams().height);
        // Right of the middle, since minWindowPosition defaults to 1.
        assertTrue(window.getTranslationX() > content.getWidth() / 2f);
        // Going to login does not wait for the corner window to close.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    // Each show and click of the placed ads goes into the event log, once per event, and
    // reaches the server with the next request.
    @Test
    public void eventLogReachesServer() throws Exception {
        Host.start();
        assertTrue(Host.activate());
        Activity screen = screen();
        BeldaFenSDK.loadRewardAd(screen);
        FrameLayout banner = frame(screen), feed = frame(screen);
        assertTrue(Host.until(() -> BeldaFenSDK.bannerAdManager.adLoaded && BeldaFenSDK.interstitialAdManager.loaded));
        // Two rounds give each placed ad two shows; 4 s per round lets the interstitial close.
        for (int i = 0; i < 2; i++) {
            SdkHelper.showAdsByRate(banner, feed, screen, true, true);
            run(4000);
        }
        banner.getChildAt(0).performClick();
        // A repeated show event is not counted again, so the banner still has 2 shows.
        BeldaFenSDK.bannerAdManager.bannerListener.onAdShow(); // the ad SDK repeats the last show
        boolean[] done = {false};
        GameApi.fetchUserData(Host.app(), (a, b, c, d, e) -> done[0] = true);
        assertTrue(Host.until(() -> done[0]));
        JSONObject user = Host.server.player.getJSONObject("user_data");
        // Banner 2 shows and 1 click, feed 2 shows and no click, interstitial 2 shows.
        assertEquals(List.of(2, 1, 2, 0, 2), List.of(user.getIntValue("BanneronAdShow"), user.getIntValue("BanneronAdClicked"),
                user.getIntValue("FeedonAdShow"), user.getIntValue("FeedonAdClicked"), user.getIntValue("InterstitialonAdShow")));
        // The log is emptied once it has been sent.
        assertEquals("[]", AdEventLogger.getInstance().dumpLogs());
    }

    // Blocked only when the click step and rate are set, clicks and shows exist, the clicks are a
    // multiple of the step and reach the rate; each ad type by its own counters.
    @Test
    public void clickRateGate() throws Exception {
        AdEventLogger log = AdEventLogger.getInstance();
        // 3 clicks in 10 shows is 30%, and 3 is a multiple of 3: blocked.
        assertFalse(log.checkClickRate(3, 30, 3, 10));
        // 6 in 12 is 50%, and 6 is a multiple of 3: blocked.
        assertFalse(log.checkClickRate(3, 30, 6, 12));
        // 3 in 11 is about 27%, under 30: allowed.
        assertTrue(log.checkClickRate(3, 30, 3, 11));
        // 4 in 10 is 40%, but 4 is not a multiple of 3: allowed.
        assertTrue(log.checkClickRate(3, 30, 4, 10));
        // A step or rate of 0, or no clicks and shows, always allows.
        assertTrue(log.checkClickRate(0, 30, 3, 10));
        assertTrue(log.checkClickRate(3, 0, 3, 10));
        assertTrue(log.checkClickRate(3, 30, 0, 0));
        for (String type : TYPES) {
            Host.start();
            // 3 clicks in 10 shows, a 30% rate, for this one type only.
            Host.server.player.getJSONObject("user_data").fluentPut(type + "onAdShow", 10).fluentPut(type + "onAdClicked", 3);
        assertTrue(Host.activate());
            for (String other : TYPES) {
                // Only the type with those counters is blocked; every other type still shows.
                assertEquals(type + " blocks " + other, !other.equals(type), AdEventLogger.getInstance().isShowAd(other));
            }
        }
    }
}

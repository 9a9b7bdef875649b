package com.beldafen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldafen.R;
import com.beldafen.activity.RedPacketDepositActivity;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.game.dbjsq.Host;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import app.ad.interstitial.AdManagerBase;
import app.beldafen.api.GameApi;
import app.callback.ResultCallback;
import app.effect.EffectHeadOverlay;
import app.util.PrefsStore;

/** The BeldaFenSDK calls the game makes (jobs 5-8), against the backend and ad SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BeldaFenSDKTest {
    /** What the callbacks got, in order: "ok" for a success or paid view, else the code. */
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private final ResultCallback login = new ResultCallback() {
        public void onSuccess() { results.add("ok"); }
        public void onFailed(int code) { results.add(code); }
    };
    private final RewardAdCallback reward = new RewardAdCallback() {
        public void onSuccess() { results.add("ok"); }
        public void onFailed(int code) { results.add(code); }
    };

    /** Lets the main looper's clock run exactly this long. */
    private static void run(long ms) {
        // Moves the looper clock by exactly this much, running what falls due; Host.until polls
        // instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static JSONObject user() {
        return Host.server.player.getJSONObject("user_data");
    }

    /** A fresh user data fetch, as the SDK makes after each reward. */
    private static void refetch() {
        boolean[] done = {false};
        GameApi.fetchUserData(Host.app(), (a, b, c, d, e) -> done[0] = true);
        assertTrue(Host.until(() -> done[0]));
    }

    /** The server offers a single rewarded video slot. */
    private static void oneRewardSlot() {
        // With these blanked and no prop ids, readyAd always returns the same slot.
        for (String key : new String[]{"cash_out_ad_id", "daily_cash_ad_id", "level_ad_id"}) {
            Host.server.config.put(key, "");
        }
        Host.server.config.put("game_props_ad_ids", new JSONArray());
    }

    /** The rewarded ad getAdManager hands out once one is ready. */
    private static AdManagerBase readyAd(Activity game) {
        AdManagerBase[] ad = {null};
        // Polls because the first calls only start the preload.
        assertTrue(Host.until(() -> (ad[0] = (AdManagerBase) BeldaFenSDK.getAdManager(game, "0")) != null));
        return ad[0];
    }

    private static List<String> fillReports() {
        // Only the text after the first colon is kept, the id the report names.
        return ShadowLog.getLogsForTag("BeldaFenSDK").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("上报填充率 adId:")).map(m -> m.substring(m.indexOf(':') + 1)).collect(Collectors.toList());
    }

    private static List<String> points() {
        // The wallet figure is a string; the other two are numbers.
        return List.of(BeldaFenSDK.getCurrentCashPoint() + "", BeldaFenSDK.getBankPoint() + "", BeldaFenSDK.getWalletCount());
    }

    private static void noContext() throws Exception {
        // With mContext cleared, each point call answers -3.
        java.lang.reflect.Field context = BeldaFenSDK.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, null);
    }

    // The game logs in again after a login the server answered without an openid.
    @Test
    public void loginAfterAFailedOne() throws Exception {
        Host.start();
        // Without an openid the first login fails.
        Host.server.server.remove("openid");
        assertTrue(Host.activate());
        assertFalse(BeldaFenSDK.getLoginStatus());
        Host.server.server.put("openid", "openid_10001");
        BeldaFenSDK.login(login);
        assertTrue(Host.until(() -> !results.isEmpty()));
        assertTrue(BeldaFenSDK.getLoginStatus());
        // A second call while logged in answers without a request.
        BeldaFenSDK.login(login); // already logged in: at once
        assertEquals(List.of("ok", "ok"), results);
    }

    @Test
    public void loginCodes() throws Exception {
        Host.start();
        // No token: 100001. A login type the SDK does not know: 100101.
        BeldaFenSDK.login(login); // not activated: no token
        Host.server.config.put("login_type", "2");
        Host.server.server.remove("openid");
        assertTrue(Host.activate());
        BeldaFenSDK.login(login); // activated, not logged in, a login type the SDK does not know
        assertEquals(List.of(100001, 100101), results);
    }

    // Red-packet coupons (with the new-user gift), piggy bank and wallet, as the server has them.
    @Test
    public void pointsFromTheServer() throws Exception {
        Host.start();
        assertTrue(Host.activate());
        // Worked numbers: 4500 seeded + 3000 new-user gift = 7500.
        assertEquals(7500, user().getIntValue("red_arch"));
        assertEquals(List.of("7500", "600", "0.45"), points());
    }

    @Test
    public void pointGuardCodes() throws Exception {
        Host.start();
        // With these removed the points stay 0 after login, showing the fetch is incomplete.
        Object days = Host.server.player.remove("day_get_amount");
        Object options = Host.server.player.remove("dw_data");
        Host.server.server.remove("openid");
        assertEquals(List.of("-1", "-1", "-1"), points()); // no token
        assertTrue(Host.activate());
        assertEquals(List.of("-2", "-2", "-2"), points()); // not logged in
        Host.server.server.put("openid", "openid_10001");
        BeldaFenSDK.login(login);
        assertTrue(Host.until(() -> !results.isEmpty()));
        assertEquals(List.of("0", "0", "0"), points()); // no user data yet: each call fetches it
        Host.server.player.put("day_get_amount", days);
        Host.server.player.put("dw_data", options);
        // Each point call retries the fetch, so poll until one succeeds.
        assertTrue(Host.until(() -> BeldaFenSDK.getCurrentCashPoint() > 0));
        assertEquals(List.of("7500", "600", "0.45"), points());
        PrefsStore.getInstance(Host.app()).setString("showAd", "0"); // ads switched off
        assertEquals(List.of("-4", "-4", "-4"), points());
        // Ads off and no context gives -3, so the context check comes before the ads check.
        noContext();
        assertEquals(List.of("-3", "-3", "-3"), points());
        // Without a context, login answers no callback and the player stays logged out.
        BeldaFenSDK.login(login);
        assertFalse(BeldaFenSDK.getLoginStatus());
        assertEquals(List.of("ok"), results);
    }

    // The head overlay over the game, placed from assets/bannerLocationConfig.json, folds and goes.
    @Test
    public void headOverlay() throws Exception {
        Host.start();
        assertTrue(Host.activate());
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertTrue(Host.until(() -> EffectHeadOverlay.instance.rootView != null));
        EffectHeadOverlay overlay = EffectHeadOverlay.instance;
        View root = overlay.rootView;
        assertTrue(Host.texts(root).containsAll(List.of("2级", "7500", "3200", "邀请好友")));
        DisplayMetrics screen = Host.app().getResources().getDisplayMetrics();
        RelativeLayout.LayoutParams invite = (RelativeLayout.LayoutParams) root.findViewById(R.id.invite_friend_icon).getLayoutParams();
        // Worked example: margins are screen fractions, 3 % of the width and 34 % of the height.
        assertEquals((int) (0.03f * screen.widthPixels), invite.leftMargin);
        assertEquals((int) (0.34f * screen.heightPixels), invite.topMargin);
        RelativeLayout.LayoutParams deposit = (RelativeLayout.LayoutParams) root.findViewById(R.id.red_packet_deposit_icon).getLayoutParams();
        assertEquals((int) (0.72f * screen.widthPixels), deposit.leftMargin);
        // Folding hides the invite text but keeps the coupon count.
        overlay.unfoldButton.performClick();
        assertFalse(Host.texts(root).contains("邀请好友"));
        assertTrue(Host.texts(root).contains("7500"));
        overlay.unfoldButton.performClick();
        assertTrue(Host.texts(root).contains("邀请好友"));
        ViewGroup content = game.findViewById(android.R.id.content);
        int children = content.getChildCount();
        BeldaFenSDK.showBanner(game); // already showing: no second overlay
        // Let 100 ms run so posted work finishes before the children are counted.
        run(100);
        assertEquals(children, content.getChildCount());
        BeldaFenSDK.dismissBanner();
        run(100);
        // Dismissing removes exactly the overlay's one child.
        assertEquals(children - 1, content.getChildCount());
        assertNull(root.getParent());
    }

    // A watched video pays; the next one, closed early, gives 10. While a video
    // plays no other SDK screen opens.
    @Test
    public void watchedVideoPaysEarlyCloseDoesNot() throws Exception {
        Host.start();
        oneRewardSlot();
        assertTrue(Host.activate());
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        AdManagerBase ad = readyAd(game);
        int watched = user().getIntValue("day_user_catv_count");
        BeldaFenSDK.showRewardAd(game, 1, reward);
        // Called while the video plays, so it must start nothing.
        BeldaFenSDK.piggyBank();
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertTrue(Host.until(() -> !results.isEmpty()));
        assertEquals(List.of("ok"), results);
        assertTrue(Host.until(() -> user().getIntValue("day_user_catv_count") == watched + 1));
        assertTrue(user().getIntValue("red_arch") > 7500);
        // There is only one slot, so the same ad manager becomes ready again.
        assertEquals(ad, readyAd(game));
        BeldaFenSDK.showRewardAd(game, 1, reward);
        run(1000);
        ad.adListener.onRewardedAdClosed(); // the user closes it after 1 s
        // Closed after 1 s, the video answers 10 and pays nothing.
        assertEquals(List.of("ok", 10), results);
        BeldaFenSDK.piggyBank();
        Intent opened = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(RedPacketDepositActivity.class.getName(), opened.getComponent().getClassName());
        BeldaFenSDK.piggyBank(); // that screen is showing now
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void rewardFailureCodes() throws Exception {
        Host.start();
        oneRewardSlot();
        assertTrue(Host.activate());
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        AdManagerBase ad = readyAd(game);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // 12 for both overloads: other is not the activity the ads were loaded for.
        BeldaFenSDK.showRewardAd(other, 1, reward); // 12: not the activity the ads were loaded for
        BeldaFenSDK.showRewardAd(other, reward);
        // isReady says yes but the show fails: 11.
        ad.rewardAd = new GMRewardAd(game, ad.adId) { // says it is ready, the show fails
            public boolean isReady() { return true; }
        };
        BeldaFenSDK.showRewardAd(game, 1, reward);
        run(100);
        assertEquals(List.of(12, 12, 11), results);
        AdManagerBase again = readyAd(game);
        // Ready when picked, expired at the show: 14.
        again.rewardAd = new GMRewardAd(game, ad.adId) { // ready when picked, expired at the show
            int asked;
            public boolean isReady() { return asked++ == 0; }
        };
        BeldaFenSDK.showRewardAd(game, 1, reward);
        // At the daily cap both calls answer 13; the call with no callback adds nothing.
        user().put("day_user_catv_count", user().getIntValue("max_adcount")); // daily cap reached
        refetch();
        BeldaFenSDK.showRewardAd(game, 1, reward);
        BeldaFenSDK.showRewardAd(game, reward); // deprecated: no ready ad either
        BeldaFenSDK.showRewardAd(game, 1, null); // no callback: nothing to answer
        assertEquals(List.of(12, 12, 11, 14, 13, 13), results);
        assertFalse(BeldaFenSDK.isShow);
        // This makes other the ads' activity, so the later show on game gets 12.
        BeldaFenSDK.loadRewardAd(other, "9"); // deprecated: no such prop type; other becomes the ads' activity
        run(100);
        assertEquals("gamePropType:9 不合法，请检查gamePropType", ShadowToast.getTextOfLatestToast());
        PrefsStore.getInstance(Host.app()).setString("game_props_ad_id_1", "reward_props_1");
        BeldaFenSDK.loadRewardAd(other, "1"); // deprecated: a known prop type's ad is loaded
        assertTrue(ShadowLog.getLogsForTag("BeldaFenSDK").stream().anyMatch(l -> l.msg.equals("ADManager adId:reward_props_1")));
        BeldaFenSDK.showRewardAd(game, 1, reward);
        assertEquals(12, results.get(results.size() - 1));
        PrefsStore.getInstance(Host.app()).setString("showAd", "0"); // ads off: no answer at all
        BeldaFenSDK.showRewardAd(other, 1, reward);
        // With ads off, showRewardAd answers nothing and the count stays at 7.
        assertEquals(7, results.size());
        assertFalse(BeldaFenSDK.hasAd());
        assertFalse(BeldaFenSDK.isShow);
    }

    // getAdManager: nothing ready yet, a shuffled pick among ready slots with fill reports, the daily
    // cap (none when max_adcount is 0) and the RewardVideo click-rate gate.
    @Test
    public void adManagerPick() throws Exception {
        Host.start();
        assertTrue(Host.activate());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The first call starts the preload and logs a fill report with an empty id.
        assertNull(BeldaFenSDK.getAdManager(game, "0")); // nothing preloaded yet: starts the preload
        assertEquals(List.of(""), fillReports());
        Set<String> first = new HashSet<>();
        assertTrue(Host.until(() -> {
            AdManagerBase ad = (AdManagerBase) BeldaFenSDK.getAdManager(game, "0");
            if (ad != null) {
                first.add(ad.adId);
                assertEquals(ad.adId, fillReports().get(fillReports().size() - 1));
            }
            return first.size() == 6; // four slots and the two game prop slots
        }));
        // 50 watched views reaches the daily cap.
        user().put("day_user_catv_count", 50);
        refetch();
        assertNull(BeldaFenSDK.getAdManager(game, "0"));
        user().put("max_adcount", 0);
        refetch();
        assertNotNull(BeldaFenSDK.getAdManager(game, "0"));
        user().put("RewardVideoonAdShow", 10);
        // Worked example: 3 of 10 shows is 30 %, equal to the limit, and already blocks.
        user().put("RewardVideoonAdClicked", 3); // 30 % of the shows clicked, the config's limit
        refetch();
        assertNull(BeldaFenSDK.getAdManager(game, "0"));
    }
}

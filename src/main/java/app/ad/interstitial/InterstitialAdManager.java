/*
 * Loads and shows one full-screen interstitial ad at a time through the mediation SDK, retrying
 * failed loads and logging each display event. Both loadAd and showAd first check the user's
 * interstitial flag in RewardData and the click-rate check in AdEventLogger. The loading, loaded
 * and showPending flags link the steps: showAd always sets showPending and, when no ready ad
 * exists, starts a load, and the cached callback then calls showAd again. Load failures repost a
 * retry after five seconds on a main-thread handler, and closing an ad or failing to show it
 * starts the next load.
 */
package app.ad.interstitial;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

import java.util.UUID;

import app.util.SdkLog;
import app.account.AccountInfo;
import ad.log.AdEventLogger;
import app.reward.RewardData;

public class InterstitialAdManager {

    /**
     * The activity passed to showAd on the ad; hostActivity is used only to construct each ad
     * object.
     */
    public Activity activity;
    public Activity hostActivity;
    public String slotId;
    /**
     * Replaced by a new object on every load, so a loaded but unshown ad is dropped. Listeners
     * guard against null because no load may have run yet.
     */
    public GMInterstitialFullAd interstitialAd;

    /**
     * Set by the load and cached callbacks, and cleared after a show so the same ad is never shown
     * twice.
     */
    public boolean loaded;
    /**
     * Set by every showAd call that passes the gate and cleared only on close. While it is true,
     * the cached callback shows the ad at once.
     */
    public boolean showPending = false;
    /**
     * A fresh UUID per show attempt; every event that adListener logs carries the current value.
     */
    public String requestId;
    /**
     * Bound to the main looper, so retries run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Prevents overlapping requests. Both load callbacks clear it, and so does the cached
     * callback.
     */
    public boolean loading = false;

    /**
     * Kept as one Runnable instance so removeCallbacks can cancel exactly the queued retry.
     */
    public Runnable retryLoad = new Runnable() {
        @Override
        public void run() {
            loadAd();
        }
    };

    /**
     * Only stores the arguments; nothing loads until loadAd is called.
     */
    public InterstitialAdManager(Activity hostActivity, String slotId) {
        this.hostActivity = hostActivity;
        this.slotId = slotId;
    }

    /**
     * Does nothing if interstitials are switched off for the user, the click-rate check blocks them,
     * or a load is already running. If mediation config is not ready yet, configCallback calls back
     * here later.
     */
    public void loadAd() {
        boolean isInterstitialShow = RewardData.getInstance().userInfo.isInterstitialShow;
        if (!isInterstitialShow || !AdEventLogger.getInstance().isShowAd("Interstitial")) {
            SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager点击率过高，不能load");
            return;
        }

        // Ad requests need the mediation settings loaded first; otherwise configCallback retries
        // this method once they arrive.
        if (GMMediationAdSdk.configLoadSuccess()) {
            if (!loading) {
                // Cancels any queued retry so that a direct load and a retry do not both fire.
                handler.removeCallbacks(retryLoad);
                SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager load InterstitialFull ad 当前config配置存在，直接加载广告");
                // Set before the request so that a call arriving while it is in flight is refused.
                loading = true;
                interstitialAd = new GMInterstitialFullAd(hostActivity, slotId);
                // Requests a 600x600 image size, half volume and portrait video, tagged with the
                // account's user id.
                GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                        .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                        .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                        .setImageAdSize(600, 600)
                        .setVolume(0.5f)
                        .setUserID(AccountInfo.getInstance().userId) //用户id
                        .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)//期望视频的播放方向
                        .build();

                interstitialAd.loadAd(adSlot, loadCallback);
            } else {
                SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager InterstitialFull 正在加载 不加载");
            }
        } else {
            SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager load InterstitialFull ad 当前config配置不存在，正在请求config配置....");
            GMMediationAdSdk.registerConfigCallback(configCallback);
        }


    }

    public GMInterstitialFullAdLoadCallback loadCallback = new GMInterstitialFullAdLoadCallback() {
        @Override
        public void onInterstitialFullAdLoad() {
            // Marks the ad loaded but does not show it; only the cached callback acts on
            // showPending.
            loaded = true;
            loading = false;
            SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager 插全屏加载成功！");
            handler.removeCallbacks(retryLoad);
        }

        @Override
        public void onInterstitialFullLoadFail(AdError adError) {
            loaded = false;
            loading = false;
            SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager load interaction ad error : " + adError.code + ", " + adError.message);
            handler.removeCallbacks(retryLoad);
            // Waits 5 * 1000 = 5000 ms. Removing first keeps at most one retry queued, so two
            // quick failures give one retry 5 s after the later one.
            handler.postDelayed(retryLoad, 5 * 1000);
        }

        @Override
        public void onInterstitialFullCached() {
            loaded = true;
            SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager onFullVideoCached....缓存成功！");

            loading = false;
            handler.removeCallbacks(retryLoad);

            // Handles a show requested before the ad was ready. showAd re-checks the gate and
            // creates a new request id.
            if (showPending) {
                showAd();
            }
        }
    };

    public void showAd() {
        boolean isInterstitialShow = RewardData.getInstance().userInfo.isInterstitialShow;
        if (!isInterstitialShow || !AdEventLogger.getInstance().isShowAd("Interstitial")) {
            SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager点击率过高，不能show");
            return;
        }
        // The id is created before the outcome is known, so even a failed attempt replaces the
        // previous id.
        requestId = UUID.randomUUID().toString();
        SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager InterstitialFull showInterFullAd");
        // Set even when no ad is ready, so the next cached callback shows the ad automatically.
        this.showPending = true;
        String showMessage;
        // Two cases fall through to a load: a loaded ad that isReady rejects, and no loaded ad at
        // all.
        if (loaded) {
            if (interstitialAd != null && interstitialAd.isReady()) {
                // Attached per show so that this show's events reach adListener.
                interstitialAd.setAdInterstitialFullListener(adListener);
                interstitialAd.showAd(activity);
                // Cleared so the next showAd starts a fresh load instead of reusing this ad.
                loaded = false;
                return;
            }
            showMessage = "AdInterstitialFullManager InterstitialFull 当前广告不满足show的条件";
        } else {
            showMessage = "AdInterstitialFullManager InterstitialFull 请先加载广告";
        }
        SdkLog.logWithTag("BeldaFenSDK", showMessage);
        // If a load is already running, loadAd refuses it. Repeated showAd calls during a load
        // just leave showPending set.
        loadAd();
    }

    /**
     * Each callback logs its event with the slot id, the current request id and the shown ad's
     * eCPM, or null when there is no ad object.
     */
    public GMInterstitialFullAdListener adListener = new GMInterstitialFullAdListener() {
        @Override
        public void onInterstitialFullShow() {
            SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager onInterstitialFullShow");
            GMAdEcpmInfo showEcpm = interstitialAd != null ? interstitialAd.getShowEcpm() : null;
            AdEventLogger.getInstance().recordInterstitialEvent("onAdShow",slotId,requestId,showEcpm);
        }

        @Override
        public void onInterstitialFullShowFail(AdError adError) {
            SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager onInterstitialFullShowFail");
            GMAdEcpmInfo showEcpm = interstitialAd != null ? interstitialAd.getShowEcpm() : null;
            AdEventLogger.getInstance().recordInterstitialEvent("onInterstitialFullShowFail",slotId,requestId,showEcpm);
            // Leaves showPending true, so the reloaded ad is shown as soon as it is cached.
            loadAd();
        }

        @Override
        public void onInterstitialFullClick() {
            SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager onInterstitialFullClick");
            GMAdEcpmInfo showEcpm = interstitialAd != null ? interstitialAd.getShowEcpm() : null;
            AdEventLogger.getInstance().recordInterstitialEvent("onAdClicked",slotId,requestId,showEcpm);
        }

        @Override
        public void onInterstitialFullClosed() {
            SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager onInterstitialFullClosed");
            GMAdEcpmInfo showEcpm = interstitialAd != null ? interstitialAd.getShowEcpm() : null;
            AdEventLogger.getInstance().recordInterstitialEvent("onInterstitialFullClosed",slotId,requestId,showEcpm);
            // Cleared before reloading, so the next ad is cached but not shown until showAd is
            // called again.
            showPending = false;
            loadAd();
        }

        @Override
        public void onSkippedVideo() {
            SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager onSkippedVideo");
            GMAdEcpmInfo showEcpm = interstitialAd != null ? interstitialAd.getShowEcpm() : null;
            AdEventLogger.getInstance().recordInterstitialEvent("onSkippedVideo",slotId,requestId,showEcpm);
        }

        @Override
        public void onVideoComplete() {
            SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager onVideoComplete");
            GMAdEcpmInfo showEcpm = interstitialAd != null ? interstitialAd.getShowEcpm() : null;
            AdEventLogger.getInstance().recordInterstitialEvent("onVideoComplete",slotId,requestId,showEcpm);
        }

        @Override
        public void onVideoError() {
            SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager onVideoError");
            GMAdEcpmInfo showEcpm = interstitialAd != null ? interstitialAd.getShowEcpm() : null;
            AdEventLogger.getInstance().recordInterstitialEvent("onVideoError",slotId,requestId,showEcpm);
        }

        @Override
        public void onRewardVerify(RewardItem rewardItem) {
            GMAdEcpmInfo showEcpm = interstitialAd != null ? interstitialAd.getShowEcpm() : null;
            AdEventLogger.getInstance().recordInterstitialEvent("onRewardVerify",slotId,requestId,showEcpm);
            SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager onRewardVerify");
        }

        @Override
        public void onAdOpened() {
            SdkLog.logWithTag("BeldaFenSDK", "onAdOpened");
            GMAdEcpmInfo showEcpm = interstitialAd != null ? interstitialAd.getShowEcpm() : null;
            AdEventLogger.getInstance().recordInterstitialEvent("onAdOpened",slotId,requestId,showEcpm);
        }

        @Override
        public void onAdLeftApplication() {
            SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager onAdLeftApplication");
            GMAdEcpmInfo showEcpm = interstitialAd != null ? interstitialAd.getShowEcpm() : null;
            AdEventLogger.getInstance().recordInterstitialEvent("onAdLeftApplication",slotId,requestId,showEcpm);
        }

    };

    /**
     * Fires once the mediation settings arrive and reruns loadAd, including its gate checks.
     */
    public GMSettingConfigCallback configCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            SdkLog.logWithTag("BeldaFenSDK", "AdInterstitialFullManager load InterstitialFull ad 在config 回调中加载广告");
            loadAd();
        }
    };

}

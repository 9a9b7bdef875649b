/*
 * Loads a single mediation-SDK banner and shows it inside `container`. Both loading and showing
 * are allowed only when the user's ad flag and the event logger's "Banner" check both pass. If the
 * SDK config is not ready, `loadBanner` registers `configCallback`, which calls `loadBanner` again
 * once the config arrives. The `loading` and `adLoaded` flags keep requests from overlapping and
 * let an ad that is ready be reused. `showRequested` makes any later successful load display at
 * once, and failed loads retry after five seconds on the main-thread handler. Every banner event
 * is recorded with the slot id, the current `adUuid` and the ad's eCPM.
 */
package app.ad.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

import java.util.UUID;

import ad.log.AdEventLogger;
import app.reward.RewardData;
import app.util.SdkHelper;
import app.util.SdkLog;

public class BannerAdManager {

    /**
     * Replaced on every new load request after the previous instance is destroyed, and set to null
     * by `destroy`.
     */
    public GMBannerAd bannerAd;
    public Activity activity;
    public ViewGroup container; // 广告展示的容器
    public boolean adLoaded; // 广告是否已加载
    /**
     * Bound to the main looper, so delayed retries run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            // A retry that finds its activity gone releases the ad instead of loading again.
            if (SdkHelper.isActivityAlive(activity)) {
                loadBanner(); // 重新加载广告
            } else {
                destroy();
            }
        }
    };
    /**
     * Assigned in the constructor and registered only while the SDK config is missing.
     */
    public GMSettingConfigCallback configCallback;

    public void loadBanner() {
        // If either gate fails, nothing loads and no retry is scheduled.
        if(RewardData.getInstance().userInfo.isAdShow && AdEventLogger.getInstance().isShowAd("Banner")){
            if (GMMediationAdSdk.configLoadSuccess()) {
                // An ad that has loaded but not yet been shown is kept, and no new request is
                // made.
                if(adLoaded){
                    SdkLog.logWithTag("BeldaFenSDK",  "AdBannerManager1 load Success");
                    return;
                }
                // `loading` stays true until a load callback fires, so repeated calls during one
                // request only log.
                if (!loading) {
                    // Cancels a queued retry so it does not start a second request after this one.
                    handler.removeCallbacks(reloadTask);
                    SdkLog.logWithTag("BeldaFenSDK",  "AdBannerManager1 load Banner ad 当前config配置存在，直接加载广告");
                    loading = true;
                    if (bannerAd != null) {
                        bannerAd.destroy();
                    }
                    bannerAd = new GMBannerAd(activity, slotId);
                    bannerAd.setAdBannerListener(bannerListener);
                    GMAdSlotBanner adSlotBanner = new GMAdSlotBanner.Builder()
                            .setBannerSize(6)
                            .setImageAdSize(300, 75)
                            .setAllowShowCloseBtn(true)
                            .setBidNotify(true)
                            .build();
                    bannerAd.loadAd(adSlotBanner, loadCallback);
                }  else {
                    SdkLog.logWithTag("BeldaFenSDK",  "AdBannerManager1 Banner 正在加载");
                }
            } else {
                SdkLog.logWithTag("BeldaFenSDK",  "AdBannerManager1 load Banner ad 当前config配置不存在，正在请求config配置....");
                // When the config arrives, `onConfigLoaded` goes back through `loadBanner` and its
                // gates.
                GMMediationAdSdk.registerConfigCallback(configCallback);
            }
        } else {
            SdkLog.logWithTag("BeldaFenSDK", "AdBannerManager1点击率过高，不能load");
        }
    }

    public boolean loading = false;

    /**
     * config配置加载完成的回调
     */
    private void onConfigLoaded() {
        loadBanner();
    }

    public GMBannerAdLoadCallback loadCallback = new GMBannerAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(AdError adError) {
            // Clearing `loading` lets the scheduled retry pass the in-progress guard.
            adLoaded = false;
            loading = false;
            SdkLog.logWithTag("BeldaFenSDK",  "AdBannerManager1 load banner ad error : " + adError.code + ", "  + adError.message);

            if (container != null) {
                container.removeAllViews();
            }

            // Removing before posting keeps at most one retry queued; two quick failures give one
            // retry, 5000 ms after the second.
            handler.removeCallbacks(reloadTask);
            // 使用延迟加载广告
            handler.postDelayed(reloadTask, 5 * 1000);
        }

        @Override
        public void onAdLoaded() {
            SdkLog.logWithTag("BeldaFenSDK",  "AdBannerManager1 banner load success ");
            adLoaded = true;
            loading = false;

            handler.removeCallbacks(reloadTask);

            // `showRequested` is set by `showBanner` and never reset in this class, so after the
            // first show request every successful load, retries included, is displayed at once.
            if (showRequested) {
                showBanner();
            }
        }
    };


    public boolean showRequested = false;

    public GMBannerAdListener bannerListener = new GMBannerAdListener() {
        @Override
        public void onAdOpened() {
            SdkLog.logWithTag("BeldaFenSDK",  "AdBannerManager1 onAdOpened");

            // The eCPM is passed as null when no banner instance exists.
            GMAdEcpmInfo showEcpm = null;
            if (bannerAd != null) {
                showEcpm = bannerAd.getShowEcpm();
            }
            AdEventLogger.getInstance().recordBannerEvent("onAdOpened", slotId, adUuid, showEcpm);
        }

        @Override
        public void onAdLeftApplication() {
            SdkLog.logWithTag("BeldaFenSDK",  "AdBannerManager1 onAdLeftApplication");

            GMAdEcpmInfo showEcpm = null;
            if (bannerAd != null) {
                showEcpm = bannerAd.getShowEcpm();
            }
            AdEventLogger.getInstance().recordBannerEvent("onAdLeftApplication", slotId, adUuid, showEcpm);
        }

        @Override
        public void onAdClosed() {
            SdkLog.logWithTag("BeldaFenSDK",  "AdBannerManager1 onAdClosed");

            GMAdEcpmInfo showEcpm = null;
            if (bannerAd != null) {
                showEcpm = bannerAd.getShowEcpm();
            }
            AdEventLogger.getInstance().recordBannerEvent("onAdClosed", slotId, adUuid, showEcpm);
        }

        @Override
        public void onAdShow() {
            SdkLog.logWithTag("BeldaFenSDK", "AdBannerManager1 onAdShow");

            GMAdEcpmInfo showEcpm = null;
            if (bannerAd != null) {
                showEcpm = bannerAd.getShowEcpm();
            }
            AdEventLogger.getInstance().recordBannerEvent("onAdShow", slotId, adUuid, showEcpm);
            // After a display, the next `showBanner` loads a fresh ad instead of reusing this one.
            adLoaded = false;
        }

        @Override
        public void onAdShowFail(AdError adError) {
            SdkLog.logWithTag("BeldaFenSDK",  "AdBannerManager1 onAdShowFail");

            GMAdEcpmInfo showEcpm = null;
            if (bannerAd != null) {
                showEcpm = bannerAd.getShowEcpm();
            }
            AdEventLogger.getInstance().recordBannerEvent("onAdShowFail", slotId, adUuid, showEcpm);
            // The reload displays itself once loaded because `showRequested` is already true.
            adLoaded = false;
            loadBanner();
        }

        @Override
        public void onAdClicked() {
            SdkLog.logWithTag("BeldaFenSDK", "AdBannerManager1 onAdClicked");
            GMAdEcpmInfo showEcpm = null;
            if (bannerAd != null) {
                showEcpm = bannerAd.getShowEcpm();
            }
            AdEventLogger.getInstance().recordBannerEvent("onAdClicked", slotId, adUuid, showEcpm);
        }
    };


    public String adUuid;
    public void showBanner() {
        if(RewardData.getInstance().userInfo.isAdShow && AdEventLogger.getInstance().isShowAd("Banner")){
            // Each call that passes the gates gets a new id, which tags the events that follow it.
            adUuid = UUID.randomUUID().toString();
            showRequested = true;

            if (adLoaded) {
                // `container` must be non-null here; clearing it first keeps at most one banner
                // view inside.
                container.removeAllViews();
                if (bannerAd == null) return;
                // An ad that is no longer ready is dropped and loaded again, and it appears when
                // that load completes.
                if (!bannerAd.isReady()) {
                    SdkLog.logWithTag("BeldaFenSDK",  "AdBannerManager1 广告已经无效，重新加载展示");
                    adLoaded = false;
                    loadBanner();
                    return;
                }
                View adView = bannerAd.getBannerView();
                if (adView != null) {
                    container.addView(adView);  // 显示广告
                } else {
                    SdkLog.logWithTag("BeldaFenSDK",  "AdBannerManager1 重新加载展示");
                    adLoaded = false;
                    loadBanner();
                }
            } else {
                SdkLog.logWithTag("BeldaFenSDK",  "AdBannerManager1 请先加载广告");
                // Nothing is loaded yet; `onAdLoaded` will call back here because `showRequested`
                // was just set.
                loadBanner();
            }
        } else {
            SdkLog.logWithTag("BeldaFenSDK", "AdBannerManager1点击率过高，不能show");
        }
    }


    /**
     * Stops the pending retry and destroys the ad, so nothing keeps the activity once it is gone.
     */
    public void destroy() {
        handler.removeCallbacks(reloadTask);
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        }
    }

    public final String slotId;
    public BannerAdManager(Activity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;

        // The lambda routes the SDK config notification to `onConfigLoaded`.
        configCallback = () -> onConfigLoaded();
    }
}

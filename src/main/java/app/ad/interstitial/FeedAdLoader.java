package app.ad.interstitial;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.util.List;
import java.util.UUID;

import ad.log.AdEventLogger;
import app.reward.RewardData;
import app.util.SdkLog;

/**
 * Loads native express feed ads for one ad unit and renders each into container. Gated like the
 * banner and interstitial managers: the server's feed switch (userInfo.isFeedShow, filled from
 * feedIsShow) and AdEventLogger's click-rate check for "Feed".
 */
public class FeedAdLoader {

    public Activity context;
    public final String slotId;
    public FrameLayout container; // 信息流广告展示的容器
    /**
     * A fresh UUID for each show, so all events logged for one feed ad share one id.
     */
    public String adUuid;
    /**
     * Replaced by every load that runs with the SDK config ready; an earlier loader is no longer
     * referenced here.
     */
    public GMUnifiedNativeAd nativeAdLoader;

    /**
     * Holds the frame one feed ad is placed in.
     */
    public static class FeedContainer {
        public FrameLayout frame;

        public FeedContainer(FrameLayout frame) {
            this.frame = frame;
        }
    }

    public FeedAdLoader(Activity activity, String slotId) {
        this.context = activity;
        this.slotId = slotId;
    }

    /**
     * Exits early if feed ads are switched off for the user or the logger rejects "Feed". With no
     * SDK config yet, the same load runs again once the config is ready.
     */
    public void loadAd(int adCount, int adStyleType) {
        // Checked before the config wait, so a load deferred until the config arrives passes both
        // gates again when it reruns.
        if (!RewardData.getInstance().userInfo.isFeedShow || !AdEventLogger.getInstance().isShowAd("Feed")) {
            SdkLog.logWithTag("BeldaFenSDK", "AdFeedManager点击率过高，不能load");
            return;
        }
        if (GMMediationAdSdk.configLoadSuccess()) {
            SdkLog.logWithTag("BeldaFenSDK", "AdFeedManager load feed ad 当前config配置存在，直接加载广告");
            nativeAdLoader = new GMUnifiedNativeAd(context, slotId);
            // A 2:1 ad; FeedNativeAdListener scales it to the screen width.
            GMAdSlotNative adSlot = new GMAdSlotNative.Builder()
                    .setAdStyleType(adStyleType)
                    .setImageAdSize(640, 320)
                    .setAdCount(adCount)
                    .build();
            nativeAdLoader.loadAd(adSlot, loadCallback);
        } else {
            SdkLog.logWithTag("BeldaFenSDK", "AdFeedManager load feed ad 当前config配置不存在，正在请求config配置....");
            // Reruns with the same count and style once the config is ready.
            GMMediationAdSdk.registerConfigCallback(() -> loadAd(adCount, adStyleType));
        }
    }

    public GMNativeAdLoadCallback loadCallback = new GMNativeAdLoadCallback() {
        @Override
        public void onAdLoaded(List<GMNativeAd> ads) {
            SdkLog.logWithTag("BeldaFenSDK", "AdFeedManager feed load success, count=" + ads.size());
            // All ads of one load share this holder. It takes container as it is when the ads
            // arrive, not when loadAd was called.
            FeedContainer feedContainer = new FeedContainer(container);
            for (GMNativeAd nativeAd : ads) {
                // Each ad of the load gets a new id here; the field ends up with the last ad's id.
                adUuid = UUID.randomUUID().toString();
                nativeAd.setNativeAdListener(new FeedNativeAdListener(FeedAdLoader.this, nativeAd, feedContainer));
                nativeAd.setDislikeCallback(context, new FeedDislikeCallback(FeedAdLoader.this));
                nativeAd.setVideoListener(new FeedVideoListener(FeedAdLoader.this));
                // 模板广告需要先渲染，渲染成功后在 onRenderSuccess 中放入容器
                nativeAd.render();
            }
        }

        @Override
        public void onAdLoadedFail(AdError adError) {
            // Only logged; nothing here retries, so another ad needs another loadAd call.
            SdkLog.logWithTag("BeldaFenSDK", "AdFeedManager load feed ad error : " + adError.code + ", " + adError.message);
        }
    };
}

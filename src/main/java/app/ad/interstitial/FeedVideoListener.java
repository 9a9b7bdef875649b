/*
 * Logs each playback stage of a feed template ad's video; the constructor ignores its loader
 * argument, and no state is kept or changed.
 */
package app.ad.interstitial;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;

import app.util.SdkLog;

public class FeedVideoListener implements GMVideoListener {
    public FeedVideoListener(FeedAdLoader feedNativeAdLoader) {
    }

    @Override
    public void onVideoError(AdError error) {
        SdkLog.logWithTag("BeldaFenSDK",  "AdFeedManager 模板广告视频播放出错");
    }

    @Override
    public void onVideoStart() {
        SdkLog.logWithTag("BeldaFenSDK",  "AdFeedManager 模板广告视频开始播放");
    }

    @Override
    public void onVideoPause() {
        SdkLog.logWithTag("BeldaFenSDK",  "AdFeedManager 模板广告视频暂停");
    }

    @Override
    public void onVideoResume() {
        SdkLog.logWithTag("BeldaFenSDK",  "AdFeedManager 模板广告视频继续播放");
    }

    @Override
    public void onVideoCompleted() {
        SdkLog.logWithTag("BeldaFenSDK",  "AdFeedManager 模板播放完成");
    }
}

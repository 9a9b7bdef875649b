/*
 * Handles the dislike dialog of a feed ad: picking any reason empties the loader's container, a
 * cancel is only logged, and show and refuse do nothing.
 */
package app.ad.interstitial;

import com.bytedance.msdk.api.v2.GMDislikeCallback;

import app.util.SdkLog;

public class FeedDislikeCallback implements GMDislikeCallback {
    public final FeedAdLoader feedManager;
    public FeedDislikeCallback(FeedAdLoader feedNativeAdLoader) {
        this.feedManager = feedNativeAdLoader;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onSelected(int position, String value) {
        SdkLog.logWithTag("BeldaFenSDK",  "AdFeedManager 点击 " + value);
        if (feedManager.container != null) {
            feedManager.container.removeAllViews();
        }
    }

    @Override
    public void onCancel() {
        SdkLog.logWithTag("BeldaFenSDK",  "AdFeedManager dislike 点击了取消");
    }

    @Override
    public void onRefuse() {

    }
}

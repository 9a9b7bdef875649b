/*
 * Handles express-template events for one native feed ad. Clicks, shows and render results are
 * recorded with the loader's slot id and uuid plus this ad's eCPM. On a successful render it sizes
 * the express view and places it alone in the container's frame.
 */
package app.ad.interstitial;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;

import ad.log.AdEventLogger;
import app.util.SdkLog;

public class FeedNativeAdListener implements GMNativeExpressAdListener {
    public final FeedAdLoader feedManager;
    public final GMNativeAd nativeAd;
    public final FeedAdLoader.FeedContainer container;
    public FeedNativeAdListener(FeedAdLoader feedNativeAdLoader, GMNativeAd nativeAd,
                                FeedAdLoader.FeedContainer container) {
        this.feedManager = feedNativeAdLoader;
        this.nativeAd = nativeAd;
        this.container = container;
    }

    @Override
    public void onAdClick() {
        SdkLog.logWithTag("BeldaFenSDK",  "AdFeedManager onAdClick");
        AdEventLogger.getInstance().recordFeedEvent("onAdClicked", feedManager.slotId, feedManager.adUuid, nativeAd.getShowEcpm());
    }

    @Override
    public void onAdShow() {
        SdkLog.logWithTag("BeldaFenSDK",  "AdFeedManager onAdShow");
        AdEventLogger.getInstance().recordFeedEvent("onAdShow", feedManager.slotId, feedManager.adUuid, nativeAd.getShowEcpm());
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        SdkLog.logWithTag("BeldaFenSDK",  "AdFeedManager onRenderFail   code=" + code + ",msg=" + msg);
        AdEventLogger.getInstance().recordFeedEvent("Native1_onRenderFail", feedManager.slotId, feedManager.adUuid, nativeAd.getShowEcpm());
    }

    @Override
    public void onRenderSuccess(float width, float height) {
        AdEventLogger.getInstance().recordFeedEvent("Native1_onRenderSuccess", feedManager.slotId, feedManager.adUuid, nativeAd.getShowEcpm());
        SdkLog.logWithTag("BeldaFenSDK",  "AdFeedManager 模板广告渲染成功" + ":width=" + width + ",height=" + height);
        // When `frame` is null, a successful render is only recorded and nothing is displayed.
        if (container.frame != null) {
            View feedView = nativeAd.getExpressView();
            // MATCH_PARENT and WRAP_CONTENT are kept as they are when the SDK reports exactly those
            // values as the size.
            int widthPixel = ViewGroup.LayoutParams.MATCH_PARENT;
            int heightPixel = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Otherwise the view fills the screen width and keeps the reported aspect ratio. For
            // example, a 600x300 report on a 1080-pixel-wide screen gives a height of 1080 * 300 /
            // 600 = 540.
            if (!(width == ViewGroup.LayoutParams.MATCH_PARENT && height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
                widthPixel = feedManager.context.getResources().getDisplayMetrics().widthPixels;
                heightPixel = (int) (widthPixel * height / width);
            }
            if (feedView != null) {
                // A view may have only one parent, and `addView` throws if it is still attached,
                // so it is detached from any earlier parent first.
                ViewParent parent = feedView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(feedView);
                }
                FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(widthPixel, heightPixel);
                // Clearing the frame first leaves exactly one ad view in it.
                container.frame.removeAllViews();
                container.frame.addView(feedView, adParams);
            }
        }
    }
}

/*
 * Load callback for the splash ad of OpenAdActivity. On success it shows the activity's splashAd
 * in splashContainer, gives this showing a new placement id, attaches a minimize-window listener
 * and logs the ad's network details. On failure it logs the error and sends the activity to login.
 * A load timeout is ignored.
 */
package app.lottery.ads;

import android.view.ViewGroup;

import app.util.SdkLog;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.beldafen.activity.OpenAdActivity;

import java.util.UUID;

/**
 * OpenAdActivity 开屏广告加载监听器
 * 加载失败后跳转和加载成功后的处理：获取广告平台id、广告位id、显示开屏广告、实现开屏广告最小化并得到广告参数信息列表
 */
public class SplashAdLoadCallback implements GMSplashAdLoadCallback {

    public final OpenAdActivity activity;

    public SplashAdLoadCallback(OpenAdActivity activity) {
        this.activity = activity;
    }

    /**
     * 加载开屏广告成功回调
     */
    @Override
    public void onSplashAdLoadSuccess() {
        if (activity.splashAd != null) {
            //获取广告平台id
            activity.splashAd.getAdNetworkPlatformId();
            // 生成本次展示的唯一标识
            activity.adPlacement = UUID.randomUUID().toString();
            activity.splashAd.showAd(activity.splashContainer);
            ViewGroup container = activity.splashContainer;
            // The minimize listener needs the view that showAd put into the container. It is
            // attached only after showAd, and only when the container already has a child; it
            // takes the first child and is also kept in the activity's minWindowListener field.
            if (activity.splashAd != null && container != null && container.getChildCount() > 0) {
                activity.splashAd.setMinWindowListener(activity.minWindowListener = activity.new MinWindowListener(activity, activity.splashAd, container.getChildAt(0), false));
            }
            // adDismissed is true only when the platform id equals 6, and false for every other
            // id.
            activity.adDismissed = activity.splashAd.getAdNetworkPlatformId() == 6;
            SdkLog.logWithTag("BeldaFenSDK", "adNetworkPlatformId: " + activity.splashAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + activity.splashAd.getAdNetworkRitId() + "   preEcpm: " + activity.splashAd.getPreEcpm());
            SdkLog.logWithTag("BeldaFenSDK", "ad load infos: " + activity.splashAd.getAdLoadInfoList());
        }
        SdkLog.logWithTag("BeldaFenSDK", "load splash ad success ");
    }

    /**
     * 加载开屏广告超时回调
     */
    @Override
    public void onAdLoadTimeout() {
    }

    /**
     * 加载开屏广告失败回调
     *
     * @param adError 广告错误对象
     */
    @Override
    public void onSplashAdLoadFail(AdError adError) {
        // With no ad there is nothing to show, so the flow moves on to login directly.
        //加载开屏广告出错， 加载广告失败之后， 是不需要调用广告对象的show方法，所以这里我们主动调用展示下一个页面
        String info = "load splash ad error : " + adError.code + ", " + adError.message;
        SdkLog.logWithTag("BeldaFenSDK", info);
        // Navigation runs before the load-info log, so a failure in that log line cannot stop the
        // move to login.
        activity.navigateToLogin();
        if (activity.splashAd != null) {
            SdkLog.logWithTag("BeldaFenSDK", "ad load infos: " + activity.splashAd.getAdLoadInfoList().toString());
        }
    }
}

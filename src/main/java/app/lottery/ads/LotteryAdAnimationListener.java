/*
 * When an animation on the daily lottery activity ends, this loads and shows an ad for it. The ad
 * id is read from preferences under "daily_draw_ad_id", and an ad manager is fetched for that id
 * and stored on the activity. The activity's listener holder is registered with that manager.
 * Whenever the manager is null or cannot show an ad, the activity's adLoading flag is cleared.
 */
package app.lottery.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.ad.interstitial.AdManagerBase;
import app.util.PrefsStore;
import app.util.SdkLog;

import com.beldafen.activity.EveryDayLotteryActivity;
import com.beldafen.sdk.BeldaFenSDK;

/**
 * EveryDayLotteryActivity 动画结束监听器
 * 动画结束后获取广告对象并注册广告监听器
 */
public class LotteryAdAnimationListener extends AnimatorListenerAdapter {

    public final EveryDayLotteryActivity activity;

    public LotteryAdAnimationListener(EveryDayLotteryActivity activity) {
        this.activity = activity;
    }

    /**
     * 动画结束回调-创建广告
     *
     * @param animation 动画对象
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // 在动画结束时调用方法加载广告
        String adid = PrefsStore.getInstance(activity).getString("daily_draw_ad_id");
        SdkLog.logWithTag("BeldaFenSDK", "adid:" + adid);
        activity.adManager = (AdManagerBase) BeldaFenSDK.getAdManager(activity, adid);

        if (activity.adManager != null) {
            // The holder is registered under key "9", and callbackKey names that same key.
            activity.adManager.callbacks.put("9", activity.adListenerHolder);
            activity.adManager.callbackKey = "9";
            // When showAd returns false, adLoading is reset just as in the null-manager branch
            // below.
            if (!activity.adManager.showAd()) {
                activity.adLoading = false;
            }
        } else {
            SdkLog.logWithTag("BeldaFenSDK", "EveryDayLotteryActivity 所有广告位都没有加载到广告");
            activity.adLoading = false;
        }
    }

}

/*
 * Receives the load outcome of one AdManagerBase request and updates the owner's loaded and
 * loading flags. A successful load or a cached ad marks the owner loaded and ends loading. A
 * failure clears loaded but leaves loading set, so other loadAd calls are skipped in the meantime.
 * It then posts reloadAd after the adLoadInterval preference in seconds, default 10, and reloadAd
 * clears loading so that its own loadAd call proceeds.
 */
package app.ad.interstitial;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;

import app.util.PrefsStore;
import app.util.SdkLog;

public class RewardLoadCallback implements GMRewardedAdLoadCallback {
  public final AdManagerBase owner;

  public RewardLoadCallback(AdManagerBase owner) {
    this.owner = owner;
  }

  @Override
  public void onRewardVideoAdLoad() {
    // 广告加载成功回调
    SdkLog.logWithTag("BeldaFenSDK", "ADManager load onRewardVideoAdLoad,加载成功");
    owner.loaded = true;// 广告是否加载完成
    owner.loading = false;
  }

  @Override
  public void onRewardVideoCached() {
    // 广告缓存回调
    SdkLog.logWithTag("BeldaFenSDK", "ADManager load onRewardVideoCached 缓存成功，可以展示广告了");
    // 广告是否加载完成
    owner.loaded = true;
    owner.loading = false;
  }

  @Override
  public void onRewardVideoLoadFail(AdError adError) {
    // 广告加载失败
    owner.loaded = false;
    int loadInterval = PrefsStore.getInstance(owner.activity).getInt("adLoadInterval", 10);
    SdkLog.logWithTag("BeldaFenSDK", "ADManager加载 RewardVideo ad error : " + adError.code + ", " + adError.message+","+loadInterval+"s后继续加载该广告位");
    if (owner.rewardAd != null) {
      SdkLog.logWithTag("BeldaFenSDK", "ADManager reward ad loadinfos: " + owner.rewardAd.getAdLoadInfoList());
    }
    // With the default interval of 10, the delay is 10 * 1000 = 10000 ms.
    owner.handler.postDelayed(this::reloadAd, loadInterval * 1000);
  }

  private void reloadAd() {
    owner.loading = false;
    owner.loadAd();
  }
}

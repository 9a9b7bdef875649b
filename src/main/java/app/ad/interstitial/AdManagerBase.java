/*
 * Loads and shows one rewarded video slot through the mediation SDK and turns its callbacks into a
 * JSON result for a registered listener. loadAd builds a request with a fresh order id and
 * per-network custom data. If the SDK config is not ready yet, it registers configCallback so that
 * loading runs again once the config arrives. RewardLoadCallback then sets the loaded and loading
 * flags. showAd plays only a loaded, ready ad and otherwise starts a new load. During play,
 * adListener fills customJson, copies it into resultJson, and hands the result to the listener
 * stored in callbacks under callbackKey.
 */
package app.ad.interstitial;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.beldafen.util.TTToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ad.log.AdEventLogger;
import app.account.AccountInfo;
import app.beldafen.api.EncryptedPostTask;
import app.beldafen.api.GameApi;
import app.beldafen.api.ReportResponseHandler;
import app.reward.RewardData;
import app.util.PrefsStore;
import app.util.SdkHelper;
import app.util.SdkLog;

/**
 * 广告管理器
 */
public class AdManagerBase implements AdManager {

  /**
   * Bound to the main looper; RewardLoadCallback posts its delayed reload through this handler.
   */
  public Handler handler = new Handler(Looper.getMainLooper());

  /**
   * 广告id
   */
  public String adId;
  /**
   * Key used to look up the listener in callbacks when a show closes or fails, and written into
   * the result as "type".
   */
  public String callbackKey = "-1";

  /**
   * 关联广告的结果
   */
  public HashMap<String, AdListenerHolder> callbacks = new HashMap<>();

  /**
   * 广告加载完成标志
   */
  public boolean loaded;
  /**
   * Replaced by a new instance on every load that actually starts.
   */
  public GMRewardAd rewardAd;


  /**
   * 加载广告上下文
   */
  public Activity activity;

  /**
   * Snapshot of customJson for the current show; showAd sets it to null so a close without reward
   * verification yields a result holding only callMethod.
   */
  public JSONObject resultJson;
  public boolean rewardVerified = false; // 是否发放奖励

  /**
   * The same method reference is registered each time the config is missing, and it calls loadAd
   * again.
   */
  public GMSettingConfigCallback configCallback = this::onConfigCallback;

  public AdManagerBase(Activity activity, String adId) {
    this.adId = adId;
    this.activity = activity;
    // A stored statistics value of 1, which is also the default, enables step and analytics
    // reporting in the listener callbacks.
    statistics = PrefsStore.getInstance(activity).getInt("statistics", 1);
    // 屏幕方向
    int ori = activity.getResources().getConfiguration().orientation;     //获取屏幕方向
    // A landscape screen disables autoOrientation and a portrait screen enables it; any other
    // value keeps the field's default of true.
    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
      autoOrientation = false;
    } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
      autoOrientation = true;
    }
  }


  /**
   * 等待config回调广告加载
   */
  private void onConfigCallback() {
    SdkLog.logWithTag("BeldaFenSDK", "ADManager 在config 回调中加载广告");
    loadAd();
  }


  /**
   * Set when a request starts and cleared by RewardLoadCallback, so overlapping loadAd calls only
   * log and return.
   */
  public boolean loading = false;
  /**
   * Reset at the start of each load, set by onVideoError, and copied into the result as
   * onVideoError.
   */
  public boolean videoError = false;


  /**
   * 加载广告
   */
  public void loadAd() {
    if (TextUtils.isEmpty(adId)) {
      return ;
    }
    // Both checks must pass: the user's isAdShow flag and the event logger's permission for
    // "RewardVideo".
    if (!RewardData.getInstance().userInfo.isAdShow || !AdEventLogger.getInstance().isShowAd("RewardVideo")) {
      SdkLog.logWithTag("BeldaFenSDK", "ADManager点击率过高，不能load");
      return ;
    }
    // autoOrientation true maps to 1, false to 2, and the value is passed to setOrientation below.
    int orientation = autoOrientation ? 1 : 2;
    if (GMMediationAdSdk.configLoadSuccess()) {
      SdkLog.logWithTag("BeldaFenSDK", "ADManager 当前config配置存在，直接加载广告");
      // 当前config配置存在，直接加载广告
      if (!loading) {
        loading = true;
        videoError = false;
        SdkLog.logWithTag("BeldaFenSDK", "ADManager adId:" + adId);
        rewardAd = new GMRewardAd(activity, adId);
        // A fresh accumulator per load, so preEcpm and reward fields from an earlier show do not
        // leak into the next result.
        customJson = new JSONObject();
        // 创建广告请求参数AdSlot
        String orderId = UUID.randomUUID().toString() + System.currentTimeMillis();
        GMAdSlotRewardVideo.Builder builder = new GMAdSlotRewardVideo.Builder().setMuted(true)
                .setVolume(0.0f)
                .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
                .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
                .setUserID(AccountInfo.getInstance().userId)
                .setUseSurfaceView(true)
                .setOrientation(orientation)
        ;

        JSONObject jsonObject = new JSONObject();
        Map<String, String> customData = new HashMap<>();
        jsonObject.put("openid", AccountInfo.getInstance().openId);
        jsonObject.put("user_id", AccountInfo.getInstance().userId);
        jsonObject.put("dindan", orderId);
        jsonObject.put("adid", adId);
        jsonObject.put("sdkVersion", "23");
        // This call makes sure the static prefs field is initialised before the next line reads it
        // directly.
        PrefsStore.getInstance(activity);
        jsonObject.put("first_channelid", PrefsStore.prefs.getString("first_channelid", "-1"));
        jsonObject.put("game_id", SdkHelper.getMetaData(activity, "GAME_ID"));
        jsonObject.put("channel_id", SdkHelper.getMetaData(activity, "CHANNEL_ID"));
        String jsonStr = jsonObject.toJSONString();
        // The same JSON string is sent under every network key so that whichever network serves
        // the ad receives the identical order data.
        customData.put("pangle", jsonStr);
        customData.put("gdt", jsonStr);
        customData.put("ks", jsonStr);
        customData.put("baidu", jsonStr);
        customData.put("sigmob", jsonStr);
        customData.put("mintegral", jsonStr);
        customJson.put("dindan", orderId);
        SdkLog.logWithTag("BeldaFenSDK", "ADManager set customData:" + jsonStr);
        builder.setCustomData(customData);
        GMAdSlotRewardVideo adSlotRewardVideo = builder.build();
        rewardAd.loadAd(adSlotRewardVideo, new RewardLoadCallback(this));
      } else {
        SdkLog.logWithTag("BeldaFenSDK", "正在加载");
      }
    } else {
      // 当前config配置不存在，等待config下发请求广告
      SdkLog.logWithTag("BeldaFenSDK", "ADManager 当前config配置不存在，正在请求config配置....");
      // loadAd is retried from onConfigCallback once the SDK delivers its config.
      GMMediationAdSdk.registerConfigCallback(configCallback);
    }
  }
    public boolean autoOrientation = true;//自动调整横竖屏;
  public int statistics ;

  /**
   * Two managers are equal when their adId strings match.
   */
  @Override
  public boolean equals(Object obj) {
    AdManagerBase adManager = (AdManagerBase) obj;
    return adId.equals(adManager.adId);
  }

    public JSONObject customJson;
  public String adName;
  /**
   * Returns false and starts a new load when nothing is ready; true only after the show has been
   * started.
   */
  public boolean showAd() {
    if (!loaded || rewardAd == null || !rewardAd.isReady()) {
      SdkLog.logWithTag("BeldaFenSDK", "ADManager showFailed loadSuccess=" + loaded + ",mttRewardAd=" + rewardAd + ", mttRewardAd.isReady():" + (rewardAd != null && rewardAd.isReady()));
      loadAd();
      return false;
    }
    // Reset for each show so a previous reward or result does not count for this one.
    rewardVerified = false;
    resultJson = null;
      // A new UUID per show tags every event recorded for that show.
      adName = UUID.randomUUID().toString();
      SdkLog.logWithTag("BeldaFenSDK","ADManager adName:"+adName);
    // The listener is attached before showing so that every callback of this show reaches
    // adListener.
    rewardAd.setRewardAdListener(adListener);
    rewardAd.showRewardAd(activity);
    return true;
  }
  /**
   * Callbacks for the current show; each one records its event together with adName and the show's
   * eCPM info, which is null when rewardAd is null.
   */
  public GMRewardedAdListener adListener = new GMRewardedAdListener() {

    @Override
    public void onRewardClick() {
      // 广告的点击回调
      GMAdEcpmInfo showEcpm = rewardAd != null ? rewardAd.getShowEcpm() : null;
      AdEventLogger.getInstance().recordRewardVideoEvent("onAdClicked", adId,adName, showEcpm);
      SdkLog.logDebug("ADManager onRewardClick");
    }

    @Override
    public void onRewardVerify(final RewardItem item) {
      // 激励校验结果回调
      GMAdEcpmInfo showEcpm = rewardAd != null ? rewardAd.getShowEcpm() : null;
      AdEventLogger.getInstance().recordRewardVideoEvent("onRewardVerify", adId,adName, showEcpm);
      SdkLog.logWithTag("BeldaFenSDK", item.getRewardName() + "," + item.getAmount() + "," + item.rewardVerify());
      // The network's own verification result decides whether this show is rewarded.
      rewardVerified = item.rewardVerify();
      customJson.put("onRewardVerify", true);
      customJson.put("rewardVerify", rewardVerified);
      customJson.put("type", callbackKey);
      customJson.put("adid", adId);
      customJson.put("onVideoError", videoError);
        SdkLog.logWithTag("BeldaFenSDK","newResultJson:"+customJson.toJSONString());
        resultJson = new JSONObject();
        for (Map.Entry<String, Object> entry:customJson.entrySet()) {
            resultJson.put(entry.getKey(),entry.getValue());
        }
      // Starts preloading the next ad as soon as the reward is verified; this is skipped if a load
      // is already running.
      loadAd();
      if (statistics == 1) {
        GameApi.reportStep(activity, "onRewardVerify");
        MobclickAgent.onEvent(activity, "onRewardVerify");
      }
    }

    @Override
    public void onRewardedAdClosed() {
      // 广告关闭回调
      GMAdEcpmInfo showEcpm = rewardAd != null ? rewardAd.getShowEcpm() : null;
      AdEventLogger.getInstance().recordRewardVideoEvent("onRewardedAdClosed", adId,adName, showEcpm);
      SdkLog.logDebug("ADManager onRewardedAdClosed");
        // If no verification happened, resultJson is still null from showAd and the listener
        // receives only {"callMethod":"onRewardedAdClosed"}.
        AdListenerHolder adListenerHolder = callbacks.get(callbackKey);
      if (adListenerHolder != null) {
        if (resultJson == null) {
            resultJson = new JSONObject();
        }
          resultJson.put("callMethod","onRewardedAdClosed");
          adListenerHolder.onAdEvent(resultJson);
      }

      if (statistics == 1) {
          GameApi.reportStep(activity, "onRewardedAdClosed");
          MobclickAgent.onEvent(activity, "onRewardedAdClosed");
      }
    }

    @Override
    public void onRewardedAdShow() {
      // 广告展示回调
      SdkLog.logDebug("ADManager onRewardedAdShow 提交看广告时间");
      String ritId = "";
      String requestId = "";
      GMAdEcpmInfo showEcpm = rewardAd != null ? rewardAd.getShowEcpm() : null;
      // preEcpm falls back to "-1" when there is no eCPM info or its value is empty.
      if (rewardAd != null && showEcpm != null) {
        // 获取广告位
        ritId = showEcpm.getAdNetworkRitId();
        requestId = showEcpm.getRequestId();
          String ecpmStr = showEcpm.getPreEcpm();
          if (TextUtils.isEmpty(ecpmStr)) ecpmStr = "-1";
          customJson.put("preEcpm", ecpmStr);
          SdkLog.logWithTag("BeldaFenSDK","ADManager 代码位："+ritId+",requestId:"+requestId+",ecpm:"+ecpmStr);
      } else {
          customJson.put("preEcpm","-1");
      }
      AdEventLogger.getInstance().recordRewardVideoEvent("onAdShow", adId,adName, showEcpm);
      // 上报看广告时间
      String orderId = customJson.getString("dindan");
      SdkLog.logWithTag("BeldaFenSDK", "上报看广告时间");
      JSONObject params = SdkHelper.collectDeviceInfo(activity);
      params.put("openid", AccountInfo.getInstance().openId);
      params.put("dindan", orderId);
      params.put("adId", adId);
      params.put("ritId", ritId);
      params.put("requestId", requestId);
      params.put("log", AdEventLogger.getInstance().dumpLogs());
      // Device info, ids and the dumped event log are posted encrypted, and the task runs on
      // GameApi.executor.
      EncryptedPostTask postTask = new EncryptedPostTask("https://api.adreport.example/game/callbackadvtime",
              params.toJSONString(), new ReportResponseHandler());
      GameApi.executor.execute(postTask);
        if (statistics == 1) MobclickAgent.onEvent(activity, "onRewardedAdShow");
      // Shown on every display to tell the user that only a full view is rewarded.
      TTToast.show(activity,"完整观看视频才能获得相应奖励");
    }

    @Override
    public void onRewardedAdShowFail(AdError adError) {
      // 广告展示失败回调
      GMAdEcpmInfo showEcpm = rewardAd != null ? rewardAd.getShowEcpm() : null;
      AdEventLogger.getInstance().recordRewardVideoEvent("onRewardedAdShowFail", adId,adName, showEcpm);
      // Code 0 and an empty message are logged when the SDK passes no error.
      int code = 0;
      String errMsg = "";
      if (adError != null) {
        code = adError.thirdSdkErrorCode;
        errMsg = adError.thirdSdkErrorMessage;
      }
      SdkLog.logDebug("ADManager 激励onRewardedAdShowFail, errCode: " + code + ", errMsg: " + errMsg);
        AdListenerHolder adListenerHolder = callbacks.get(callbackKey);
      // rewardVerified is normally still false here because showAd reset it before this show
      // started.
      customJson.put("rewardVerify", rewardVerified);
      customJson.put("adid", adId);
      customJson.put("onVideoError", videoError);
        resultJson = new JSONObject();
      for (Map.Entry<String, Object> entry:customJson.entrySet()) {
          resultJson.put(entry.getKey(),entry.getValue());
      }
      if (adListenerHolder != null) {
          resultJson.put("callMethod","onRewardedAdShowFail");
          adListenerHolder.onAdEvent(resultJson);
      }
      // Requests a replacement ad after the failed show, unless a load is already running.
      loadAd();
    }

    @Override
    public void onVideoComplete() {
      SdkLog.logDebug("ADManager onVideoComplete");
      GMAdEcpmInfo showEcpm = rewardAd != null ? rewardAd.getShowEcpm() : null;
      AdEventLogger.getInstance().recordRewardVideoEvent("onVideoComplete", adId,adName, showEcpm);
      if (statistics == 1) {
          GameApi.reportStep(activity, "onVideoComplete");
          MobclickAgent.onEvent(activity, "onVideoComplete");
      }
    }

    @Override
    public void onVideoError() {
      // 视频播放失败回调
      SdkLog.logDebug("ADManager onVideoError");
      GMAdEcpmInfo showEcpm = rewardAd != null ? rewardAd.getShowEcpm() : null;
      AdEventLogger.getInstance().recordRewardVideoEvent("onVideoError", adId,adName, showEcpm);
      // Only this flag records the error; it reaches the listener through the next verify or
      // show-failure result.
      videoError = true;
      if (statistics == 1) {
        GameApi.reportStep(activity, "onVideoError");
        MobclickAgent.onEvent(activity, "onVideoError");
      }
    }

    @Override
    public void onSkippedVideo() {
      // 视频播放被跳过
      SdkLog.logDebug("ADManager onSkippedVideo");
      GMAdEcpmInfo showEcpm = rewardAd != null ? rewardAd.getShowEcpm() : null;
      AdEventLogger.getInstance().recordRewardVideoEvent("onSkippedVideo", adId,adName, showEcpm);
      if (statistics == 1) {
          GameApi.reportStep(activity, "onSkippedVideo");
          MobclickAgent.onEvent(activity, "onSkippedVideo");
      }
    }
  };

  /**
   * Identifies the manager by adId only.
   */
  @Override
  public String toString() {
    return "ADManager{" +
            "adId='" + adId + '\'' +
            '}';
  }
}

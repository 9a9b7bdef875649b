/*
 * Branches three ways on the init reply: no reply, a status other than 1, or success. The two
 * failures clear saved login info and report codes 100005 and 100004 to the listener. On success
 * it copies the token and ids into AccountInfo, stores the config values in PrefsStore, and sets
 * up analytics, the WeChat API object and the ad SDK. It then either starts the anti-cheat device
 * library, whose listener continues the login, or logs in at once through loginAndReport. The
 * listener passed in must be a LoginActivity.InitListener, since each report casts it to that
 * type.
 */
package app.beldafen.api;

import app.account.AccountInfo;
import app.callback.Marker;
import app.callback.ResultCallback;
import app.util.PrefsStore;
import app.util.SdkHelper;
import app.util.SdkLog;
import app.util.WeChatBinder;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldafen.activity.LoginActivity;
import com.beldafen.sdk.BeldaFenSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;

import net.security.device.api.SecurityDevice;

/**
 * Handles the JSON response returned by the SDK init (激活) request. It parses
 * the server configuration, persists relevant values in preferences and kicks
 * off the subsequent user login flow.
 */
public final class InitResponseHandler implements ResponseCallback {

    /**
     * Context used for every preference write and SDK setup in onResult.
     */
    public final Context appContext;
    /**
     * Receives the final outcome; it is typed as Marker but cast to LoginActivity.InitListener
     * wherever it is called.
     */
    public final Marker loginPhaseListener;

    public InitResponseHandler(Context context, Marker loginListener) {
        this.appContext = context;
        this.loginPhaseListener = loginListener;
    }

    @Override
    public void onResult(JSONObject json) {
        if (json != null) {
            SdkLog.logWithTag("BeldaFenSDK", "初始化接口请求成功");
            // status is read as an Integer and compared with 1; any other value goes to the
            // failure branch.
            if (json.getInteger("status") == 1) {
                String tokenValue = json.getString("token");
                String againstType = json.getString("against_type");
                String loginType = json.getString("login_type");
                String userId = json.getString("user_id");
                String wxAppId = json.getString("wx_appid");
                String wxScope = json.getString("wx_scope");
                String appKey = json.getString("a_li_app_key");
                String adAppId = json.getString("ad_appid");
                String dailyDrawAdId = json.getString("daily_draw_ad_id");
                String cashOutAdId = json.getString("cash_out_ad_id");
                String dailyCashAdId = json.getString("daily_cash_ad_id");
                String levelAdId = json.getString("level_ad_id");
                String gamePropsAdId = json.getString("game_props_ad_id");
                String certificationType = json.getString("certificationType");
                String bannerAdId = json.getString("banner_ad_id");
                String openAdId = json.getString("open_ad_id");
                String interstitialAdId = json.getString("interstitial_ad_id");
                String feedAdId = json.getString("feed_ad_id");
                String showAdFlag = json.getString("showAd");
                // getIntValue and getBooleanValue give 0 or false for a missing key, so absent
                // settings are stored as zero or false.
                int feedAdRate = json.getIntValue("feedAdRate");
                int statistics = json.getIntValue("statistics");
                boolean autoShowLuckRedPack = json.getBooleanValue("autoShowLuckRedPack");
                int autoShowLuckRedPackInterval = json.getIntValue("autoShowLuckRedPackInterval");
                // The fallbacks of 100, 100 and 10 apply only when getIntValue throws, for example
                // on a value it cannot convert; a missing key still yields 0.
                int bannerRate;
                try {
                    bannerRate = json.getIntValue("bannerRate");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    bannerRate = 100;
                }
                int interstitialRate;
                try {
                    interstitialRate = json.getIntValue("interstitialRate");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    interstitialRate = 100;
                }
                int adLoadInterval;
                try {
                    adLoadInterval = json.getIntValue("adLoadInterval");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    adLoadInterval = 10;
                }

                // The server token is kept as the account's openId, while user_id goes to both
                // AccountInfo and preferences.
                AccountInfo.getInstance().openId = tokenValue;
                PrefsStore.getInstance(this.appContext).setString("against_type", againstType);
                AccountInfo.getInstance().loginType = loginType;
                AccountInfo.getInstance().userId = userId;

                PrefsStore.getInstance(this.appContext).setString("user_id", userId);
                PrefsStore.getInstance(this.appContext).setString("wx_appid", wxAppId);
                PrefsStore.getInstance(this.appContext).setString("wx_scope", wxScope);
                PrefsStore.getInstance(this.appContext).setString("a_li_app_key", appKey);
                PrefsStore.getInstance(this.appContext).setString("ad_appid", adAppId);
                PrefsStore.getInstance(this.appContext).setString("daily_draw_ad_id", dailyDrawAdId);
                PrefsStore.getInstance(this.appContext).setString("cash_out_ad_id", cashOutAdId);
                PrefsStore.getInstance(this.appContext).setString("daily_cash_ad_id", dailyCashAdId);
                PrefsStore.getInstance(this.appContext).setString("level_ad_id", levelAdId);
                PrefsStore.getInstance(this.appContext).setString("game_props_ad_id", gamePropsAdId);
                PrefsStore.getInstance(this.appContext).setString("certificationType", certificationType);
                PrefsStore.getInstance(this.appContext).setString("banner_ad_id", bannerAdId);
                PrefsStore.getInstance(this.appContext).setString("open_ad_id", openAdId);
                PrefsStore.getInstance(this.appContext).setString("interstitial_ad_id", interstitialAdId);
                PrefsStore.getInstance(this.appContext).setString("feed_ad_id", feedAdId);
                PrefsStore.getInstance(this.appContext).setInt("bannerRate", bannerRate);
                PrefsStore.getInstance(this.appContext).setInt("interstitialRate", interstitialRate);
                PrefsStore.getInstance(this.appContext).setInt("feedAdRate", feedAdRate);
                PrefsStore.getInstance(this.appContext).setInt("statistics", statistics);
                PrefsStore.getInstance(this.appContext).setInt("adLoadInterval", adLoadInterval);
                PrefsStore.getInstance(this.appContext).setBoolean("autoShowLuckRedPack", autoShowLuckRedPack);
                PrefsStore.getInstance(this.appContext).setInt("autoShowLuckRedPackInterval", autoShowLuckRedPackInterval);
                // showAd is written only when non-empty, so an earlier stored value survives a
                // reply that omits it.
                if (!TextUtils.isEmpty(showAdFlag)) {
                    PrefsStore.getInstance(this.appContext).setString("showAd", showAdFlag);
                }

                // Each id is appended to the shared gamePropList and saved under an indexed key;
                // for example, two ids become game_props_ad_id_0 and game_props_ad_id_1.
                JSONArray gamePropIds = json.getJSONArray("game_props_ad_ids");
                if (gamePropIds != null && gamePropIds.size() > 0) {
                    for (int i = 0; i < gamePropIds.size(); i++) {
                        BeldaFenSDK.gamePropList.add(gamePropIds.getString(i));
                        PrefsStore.getInstance(this.appContext).setString("game_props_ad_id_" + i, gamePropIds.getString(i));
                    }
                }

                // Analytics starts only when the reply carries an app key; the channel comes from
                // the CHANNEL_ID manifest metadata.
                String umengAppKey = json.getString("umengAppkey");
                if (!TextUtils.isEmpty(umengAppKey)) {
                    UMConfigure.init(
                            this.appContext,
                            umengAppKey,
                            SdkHelper.getMetaData(this.appContext, "CHANNEL_ID"),
                            UMConfigure.DEVICE_TYPE_PHONE,
                            "");
                }

                // The WeChat API object built from the returned app id is stored on WeChatBinder,
                // where the bind click later uses it.
                IWXAPI wxApi = WXAPIFactory.createWXAPI(this.appContext.getApplicationContext(), wxAppId, false);
                WeChatBinder.getInstance(this.appContext.getApplicationContext()).wxApi = wxApi;

                // Reads back the ad_appid just stored, so the ad SDK starts only when this reply
                // supplied a non-empty one.
                String aggregateAppId = PrefsStore.getInstance(this.appContext).getString("ad_appid");
                SdkLog.logWithTag("BeldaFenSDK", "初始化聚合appId：" + aggregateAppId);
                if (!TextUtils.isEmpty(aggregateAppId)) {
                    SdkHelper.initAdSdk(this.appContext);
                }

                AccountInfo.getInstance().nickName = "failed active";
                // Only the exact string "1" selects the anti-cheat path, which initialises the
                // device library with the stored a_li_app_key; any other value, null included,
                // logs in straight away.
                if ("1".equals(againstType)) {
                    SdkLog.logWithTag("BeldaFenSDK", "需要进行反作弊处理");

                    SecurityDevice.getInstance().init(this.appContext,
                            PrefsStore.getInstance(this.appContext).getString("a_li_app_key"),
                            new AntiCheatInitListener(this.appContext, this.loginPhaseListener));
                } else {
                    SdkLog.logWithTag("BeldaFenSDK", "不需要进行反作弊");
                    loginAndReport(this.appContext, this.loginPhaseListener);
                }
            } else {
                SdkLog.logWithTag("BeldaFenSDK", "服务器判定初始化失败");
                String failMsg = json.getString("msg");
                // A missing message, or one containing "error", is replaced with an empty string
                // before it reaches the listener.
                if (failMsg == null || failMsg.contains("error")) {
                    failMsg = "";
                }
                // Saved login info is cleared before the error is reported.
                SdkHelper.clearLoginInfo(this.appContext);
                ((LoginActivity.InitListener) loginPhaseListener).onError(100004, failMsg);
            }
        } else {
            SdkLog.logWithTag("BeldaFenSDK", "激活请求失败");
            SdkHelper.clearLoginInfo(this.appContext);
            ((LoginActivity.InitListener) loginPhaseListener).onError(100005, "");
        }
    }

    /**
     * Logs in and reports the finished init to the init callback, whether the login succeeded or
     * not. Also run by AntiCheatInitListener once the anti-cheat init has finished.
     */
    static void loginAndReport(Context appContext, final Marker loginPhaseListener) {
        // The listener parameter is final because the anonymous callback uses it after this method
        // returns.
        GameApi.login(appContext, new ResultCallback() {
            @Override
            public void onSuccess() {
                SdkLog.logWithTag("BeldaFenSDK", "init login success");
                ((LoginActivity.InitListener) loginPhaseListener).onSuccess();
            }

            @Override
            public void onFailed(int errCode) {
                SdkLog.logWithTag("BeldaFenSDK", "init login failed");
                ((LoginActivity.InitListener) loginPhaseListener).onSuccess();
            }
        });
    }
}

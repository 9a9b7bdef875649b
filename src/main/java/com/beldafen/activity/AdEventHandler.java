/*
 * Turns each ad SDK event into an ECPM report through GameApi.submitEcpm. A rewarded event sends
 * the reported ECPM with a RewardResultCallback. That callback starts the chain that fetches user
 * data and then shows rewards on the UI thread. Every other event is reported with ECPM forced to
 * "0" and no callback, then only logged according to its callMethod.
 */
package com.beldafen.activity;

import app.ad.interstitial.AdListenerHolder;
import app.beldafen.api.GameApi;
import app.util.SdkHelper;
import app.util.SdkLog;

import com.alibaba.fastjson.JSONObject;

public class AdEventHandler implements AdListenerHolder {
    public final BaseActivity owner;

    public AdEventHandler(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAdEvent(JSONObject event) {
        SdkLog.logWithTag("BeldaFenSDK", event.toJSONString());
        boolean rewarded = event.containsKey("onRewardVerify") &&
                event.getBooleanValue("rewardVerify");
        final String type = event.getString("type");
        // Device info collected from owner.activity forms the report body; the four ad fields are
        // put on top of it, so they replace any same-named keys it returned.
        JSONObject deviceInfo = SdkHelper.collectDeviceInfo(owner.activity);
        deviceInfo.put("type", type);
        deviceInfo.put("ECPM", event.getString("preEcpm"));
        deviceInfo.put("dindan", event.getString("dindan"));
        deviceInfo.put("adid", event.getString("adid"));
        if (rewarded) {
            SdkLog.logWithTag("BeldaFenSDK", "观看完激励视频 得奖励");
            GameApi.submitEcpm(owner.activity, new RewardResultCallback(this, type), deviceInfo);
            return;
        }

        deviceInfo.remove("ECPM");
        deviceInfo.put("ECPM", "0");
        GameApi.submitEcpm(owner.activity, null, deviceInfo);
        String method = event.getString("callMethod");
        if ("onRewardedAdClosed".equals(method)) {
            if (event.containsKey("onRewardVerify")) {
                if (event.getBooleanValue("onRewardVerify")) {
                    SdkLog.logWithTag("BeldaFenSDK", "无效观看 不得奖励");
                }
            } else {
                SdkLog.logWithTag("BeldaFenSDK", "提前关闭广告 不得奖励");
            }
        }
        if ("onRewardedAdShowFail".equals(method)) {
            SdkLog.logWithTag("BeldaFenSDK", "广告未展示 不得奖励");
        }
    }
}

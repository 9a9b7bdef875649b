/*
 * Logs the outcome of the ad-watch-time report: success only when status is the string "1",
 * failure for any other status, and request failure when no JSON arrived.
 */
package app.beldafen.api;

import app.util.SdkLog;

import com.alibaba.fastjson.JSONObject;

/**
 * 上报广告时间返回的处理
 */
public final class ReportResponseHandler implements ResponseCallback {

    @Override
    public void onResult(JSONObject json) {
        String result;
        if (json != null) {
            SdkLog.logWithTag("BeldaFenSDK", "上报看广告时间请求成功");
            // 正常返回数据
            if ("1".equals(json.getString("status"))){
                result="上报看广告时间返回成功";
            }else {
                result="上报看广告时间返回失败";
            }
        } else {
            result="上报看广告时间请求失败";
        }
        SdkLog.logWithTag("BeldaFenSDK",result);
    }
}

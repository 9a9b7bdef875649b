/*
 * Receives the JSON result that AdManagerBase builds when a show closes or fails.
 */
package app.ad.interstitial;

import com.alibaba.fastjson.JSONObject;

public interface AdListenerHolder {

    /**
     * 结果集
     */
    void onAdEvent(JSONObject result);
}

package app.beldafen.api;

import com.alibaba.fastjson.JSONObject;

/**
 * Callback invoked by request tasks once the remote response has been parsed.
 */
public interface ResponseCallback {
    /**
     * json is null when the request failed or the response could not be parsed.
     */
    void onResult(JSONObject json);
}

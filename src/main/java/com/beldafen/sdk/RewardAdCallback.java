/*
 * Callback for a reward ad's outcome: success, or failure with an integer code.
 */
package com.beldafen.sdk;

public interface RewardAdCallback {
    void onSuccess();
    void onFailed(int code);
}

/*
 * Second step of the reward chain: ignores the wallet figures, fetches user data, and passes the
 * submit result's redArch, cashCoupon and allCashCoupon on to RewardGrantCallback.
 */
package com.beldafen.activity;

import app.beldafen.api.GameApi;

public class RewardResultCallback implements GameApi.RewardCallback {
    public final AdEventHandler eventHandler;
    public final String type;

    public RewardResultCallback(AdEventHandler handler, String type) {
        this.eventHandler = handler;
        this.type = type;
    }

    @Override
    public void onResult(float walletCount, float allWalletCount, int redArch, int cashCoupon, int allCashCoupon) {
        GameApi.fetchUserData(eventHandler.owner.activity,
                new RewardGrantCallback(this, redArch, cashCoupon, allCashCoupon));
    }
}

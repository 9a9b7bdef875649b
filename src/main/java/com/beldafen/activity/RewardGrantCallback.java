package com.beldafen.activity;

import app.beldafen.api.GameApi;

/**
 * Keeps the three counts from the submit result and hops to the UI thread once user data is fetched.
 */
public class RewardGrantCallback implements GameApi.RewardCallback {
    public final RewardResultCallback owner;
    public final int redArch;
    public final int cashCoupon;
    public final int allCashCoupon;

    public RewardGrantCallback(RewardResultCallback owner, int redArch, int cashCoupon, int allCashCoupon) {
        this.owner = owner;
        this.redArch = redArch;
        this.cashCoupon = cashCoupon;
        this.allCashCoupon = allCashCoupon;
    }

    @Override
    public void onResult(float walletCount, float allWalletCount, int redArch, int cashCoupon, int allCashCoupon) {
        owner.eventHandler.owner.activity.runOnUiThread(new RewardGrantRunnable(this));
    }
}

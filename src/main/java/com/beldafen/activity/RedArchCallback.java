package com.beldafen.activity;

import app.beldafen.api.GameApi;
import app.util.SdkLog;

public class RedArchCallback implements GameApi.RewardCallback {
    public final DepositClickListener clickListener;

    public RedArchCallback(DepositClickListener listener) {
        clickListener = listener;
    }

    /**
     * The two floats are ignored. The three counts are passed on after user data is fetched again.
     */
    @Override
    public void onResult(float walletCount, float allWalletCount, int redArch, int cashCoupon, int allCashCoupon) {
        SdkLog.logWithTag("BeldaFenSDK", "redArch:" + redArch);
        GameApi.fetchUserData(clickListener.depositActivity.hostActivity, new DepositResultCallback(this, redArch, cashCoupon, allCashCoupon));
    }
}

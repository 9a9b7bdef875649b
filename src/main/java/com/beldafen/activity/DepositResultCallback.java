/*
 * Second link of the claim chain. It keeps the three counts from RedArchCallback's reward result
 * and ignores the values passed to its own onResult. When the user-data fetch returns, it hands
 * itself to DepositResultTask on the UI thread.
 */
package com.beldafen.activity;

import app.beldafen.api.GameApi;
import app.util.SdkHelper;

public class DepositResultCallback implements GameApi.RewardCallback {
    public final RedArchCallback redArchCallback;
    public final int redArch;
    public final int cashCoupon;
    public final int allCashCoupon;

    public DepositResultCallback(RedArchCallback callback, int redArch, int cashCoupon, int allCashCoupon) {
        redArchCallback = callback;
        this.redArch = redArch;
        this.cashCoupon = cashCoupon;
        this.allCashCoupon = allCashCoupon;
    }

    @Override
    public void onResult(float walletCount, float allWalletCount, int redArch, int cashCoupon, int allCashCoupon) {
        // The fetch can finish after the screen has closed; in that case no UI work is queued.
        if (!SdkHelper.isActivityAlive(redArchCallback.clickListener.depositActivity)) {
            return;
        }
        redArchCallback.clickListener.depositActivity.runOnUiThread(new DepositResultTask(this));
    }
}

/*
 * Last step of the reward chain, run on the UI thread: it takes the ad type from the
 * RewardResultCallback and the counts captured in RewardGrantCallback at submit time.
 */
package com.beldafen.activity;

import app.reward.RewardData;
import app.effect.EffectHeadOverlay;

import com.beldafen.dialog.DialogManager;

/**
 * Shows the award dialog for ad types 7, 8 and 9 when redArch is positive, and refreshes
 * the head overlay for type 7.
 */
public class RewardGrantRunnable implements Runnable {
    public final RewardGrantCallback grantCallback;

    public RewardGrantRunnable(RewardGrantCallback grantCallback) {
        this.grantCallback = grantCallback;
    }

    @Override
    public void run() {
        if (("8".equals(this.grantCallback.owner.type)
                || "7".equals(this.grantCallback.owner.type)
                || "9".equals(this.grantCallback.owner.type))
                && this.grantCallback.redArch > 0) {
            DialogManager.showAwardDialog(
                    this.grantCallback.owner.eventHandler.owner.activity,
                    this.grantCallback.cashCoupon,
                    this.grantCallback.allCashCoupon,
                    this.grantCallback.redArch);
        }
        // Runs whether or not the dialog was shown, so type 7 refreshes the overlay even when
        // redArch is zero; it requires at least one amount record.
        if ("7".equals(this.grantCallback.owner.type)) {
            int reward = RewardData.getInstance().amountRecords.get(0).redArch;
            EffectHeadOverlay.getInstance().refresh();
        }
    }
}

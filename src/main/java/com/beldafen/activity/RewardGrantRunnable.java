package com.beldafen.activity;

import app.reward.RewardData;
import app.effect.EffectHeadOverlay;

import com.beldafen.dialog.DialogManager;

/**
 * Shows the award dialog for ad types 7, 8 and 9 when the first value is positive, and refreshes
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
                && this.grantCallback.first > 0) {
            // The first value is passed last: the arguments go second, third, first.
            DialogManager.showAwardDialog(
                    this.grantCallback.owner.eventHandler.owner.activity,
                    this.grantCallback.second,
                    this.grantCallback.third,
                    this.grantCallback.first);
        }
        if ("7".equals(this.grantCallback.owner.type)) {
            int quota = RewardData.getInstance().userInfo.redArch;
            // amountRecords must hold at least one entry, or get(0) throws before the overlay
            // refresh.
            int reward = RewardData.getInstance().amountRecords.get(0).redArch;
            EffectHeadOverlay.getInstance().refresh();
        }
    }
}

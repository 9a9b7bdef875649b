/*
 * Last step of the claim chain, run on the UI thread. It uses the counts captured by
 * DepositResultCallback to update the deposit screen and to pick between the award dialog and a
 * failure toast.
 */
package com.beldafen.activity;

import app.reward.RewardData;
import app.effect.EffectHeadOverlay;

import android.view.View;

import com.beldafen.dialog.DialogManager;
import com.beldafen.util.TTToast;

public class DepositResultTask implements Runnable {
    public final DepositResultCallback resultCallback;

    public DepositResultTask(DepositResultCallback callback) {
        resultCallback = callback;
    }

    @Override
    public void run() {
        // Re-enables the button that DepositClickListener disabled, on both success and failure.
        resultCallback.redArchCallback.clickListener.depositActivity.receiveButton.setEnabled(true);
        // savingPot is read here, after the user-data fetch has returned, rather than taken from
        // the reward result.
        resultCallback.redArchCallback.clickListener.depositActivity.depositText.setText(RewardData.getInstance().userInfo.savingPot + "");
        // A positive redArch counts as success: the award dialog shows and the tomorrow button
        // replaces receive. Zero or less shows a failure toast.
        if (resultCallback.redArch > 0) {
            DialogManager.showAwardDialog(resultCallback.redArchCallback.clickListener.depositActivity, resultCallback.cashCoupon, resultCallback.allCashCoupon, resultCallback.redArch);
            resultCallback.redArchCallback.clickListener.depositActivity.receiveButton.setVisibility(View.GONE);
            resultCallback.redArchCallback.clickListener.depositActivity.tomorrowReceiveButton.setVisibility(View.VISIBLE);
        } else {
            TTToast.show(resultCallback.redArchCallback.clickListener.depositActivity.hostActivity, "领取失败");
        }
        // Runs on both paths, so the head overlay redraws after either outcome.
        EffectHeadOverlay.getInstance().refresh();
    }
}

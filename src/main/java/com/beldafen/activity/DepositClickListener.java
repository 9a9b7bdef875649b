/*
 * Guards and starts a saving-pot claim. A zero savingPot or a non-zero dayPot stops with a toast.
 * Otherwise the request is sent with a RedArchCallback, which begins the result chain.
 */
package com.beldafen.activity;

import app.beldafen.api.GameApi;
import app.reward.RewardData;

import android.view.View;

import com.beldafen.util.TTToast;

public class DepositClickListener implements View.OnClickListener {
    public final RedPacketDepositActivity depositActivity;

    public DepositClickListener(RedPacketDepositActivity activity) {
        depositActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (RewardData.getInstance().userInfo.savingPot == 0) {
            TTToast.show(depositActivity.hostActivity, "存钱罐暂时还没有");
            return;
        }
        if (RewardData.getInstance().dayPot != 0) {
            TTToast.show(depositActivity.hostActivity, "今日已领，请明日再领");
            return;
        }
        // DepositResultTask turns the button back on, so repeat taps are blocked until the result
        // arrives.
        depositActivity.receiveButton.setEnabled(false);
        GameApi.submitRedPacketSource(depositActivity.hostActivity, "1", new RedArchCallback(this));
    }
}

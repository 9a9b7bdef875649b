package com.beldafen.activity;

import app.beldafen.api.GameApi;
import app.util.SdkLog;

public class RedArchCallback implements GameApi.RewardCallback {
    public final DepositClickListener clickListener;

    public RedArchCallback(DepositClickListener listener) {
        clickListener = listener;
    }

    /**
     * The two floats are ignored. i, i2 and i3 are passed on as amount, type and level after user
     * data is fetched again.
     */
    @Override
    public void onResult(float f, float f2, int i, int i2, int i3) {
        SdkLog.logWithTag("BeldaFenSDK", "redArch:" + i);
        GameApi.fetchUserData(clickListener.depositActivity.hostActivity, new DepositResultCallback(this, i, i2, i3));
    }
}

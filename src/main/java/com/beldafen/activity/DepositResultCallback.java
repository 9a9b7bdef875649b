package com.beldafen.activity;

import app.beldafen.api.GameApi;
import app.util.SdkHelper;

public class DepositResultCallback implements GameApi.RewardCallback {
    public final RedArchCallback redArchCallback;
    public final int amount;
    public final int type;
    public final int level;

    public DepositResultCallback(RedArchCallback callback, int i, int i2, int i3) {
        redArchCallback = callback;
        amount = i;
        type = i2;
        level = i3;
    }

    @Override
    public void onResult(float f, float f2, int i, int i2, int i3) {
        // Results for a finished activity are dropped. UI work is posted so view updates always
        // run on the UI thread.
        if (!SdkHelper.isActivityAlive(redArchCallback.clickListener.depositActivity)) {
            return;
        }
        redArchCallback.clickListener.depositActivity.runOnUiThread(new DepositResultTask(this));
    }
}

package com.beldafen.activity;

import app.beldafen.api.GameApi;

/**
 * Keeps the three ints from the submit result and hops to the UI thread once user data is fetched.
 */
public class RewardGrantCallback implements GameApi.RewardCallback {
    public final RewardResultCallback owner;
    public final int first;
    public final int second;
    public final int third;

    public RewardGrantCallback(RewardResultCallback owner, int first, int second, int third) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onResult(float f1, float f2, int i1, int i2, int i3) {
        RewardGrantRunnable task = new RewardGrantRunnable(this);
        owner.eventHandler.owner.activity.runOnUiThread(task);
    }
}

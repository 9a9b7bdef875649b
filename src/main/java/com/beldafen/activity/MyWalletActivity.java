/*
 * Shows the wallet balance, red-packet coupons and cash coupons, read once from RewardData in
 * onCreate. Unlike the daily screens, it does not refresh on focus, so values that change while it
 * is open appear only when it is reopened.
 */
package com.beldafen.activity;

import app.reward.RewardData;
import app.util.SdkLog;

import android.os.Bundle;
import android.widget.TextView;

import com.beldafen.R;

/**
 * 我的钱包：shows the wallet, the red-packet coupons and the cash coupons.
 */
public class MyWalletActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLog.logWithTag("BeldaFenSDK", "MyWalletActivity onCreate");
        setContentView(R.layout.activity_my_wallet);

        RewardData rewardData = RewardData.getInstance();
        // The same wallet figure BeldaFenSDK.getWalletCount returns.
        ((TextView) findViewById(R.id.walletCountText)).setText("钱包余额：" + rewardData.userInfo.walletCount + "元");
        ((TextView) findViewById(R.id.walletRedArchText)).setText("红包券：" + rewardData.userInfo.redArch);
        ((TextView) findViewById(R.id.walletCashCouponText)).setText("现金券：" + rewardData.cashCoupon);

        // Finishing leads to BaseActivity.onDestroy and BeldaFenSDK.reset().
        findViewById(R.id.myWalletClose).setOnClickListener(v -> finish());
    }
}

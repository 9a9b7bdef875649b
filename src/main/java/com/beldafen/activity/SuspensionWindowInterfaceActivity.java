/*
 * Shows the floating-window reward screen with the gold count from RewardData, and clears
 * BeldaFenSDK.isShow when it is closed or destroyed.
 */
package com.beldafen.activity;

import app.reward.RewardData;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldafen.R;
import com.beldafen.sdk.BeldaFenSDK;
import com.beldafen.util.TTToast;

public class SuspensionWindowInterfaceActivity extends Activity {

    public TextView goldCountText; //金币文本

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suspension_window_interface);

        goldCountText = findViewById(R.id.window_interface_gold_count);
        //显示金币数
        goldCountText.setText("+"+RewardData.getInstance().windowGoldCount);

        //关闭界面
        findViewById(R.id.window_interface_close).setOnClickListener(this::closeWindow);

        //领取奖励
        findViewById(R.id.window_interface_get_rewards).setOnClickListener(this::receiveRewards);
    }

    /**
     * 关闭界面
     *
     * @param view 控件视图
     */
    private void closeWindow(View view) {
        finish();
        // The flag is cleared here as well as in onDestroy, so it is already false right after the
        // close tap.
        BeldaFenSDK.isShow = false;
    }

    /**
     * 领取奖励，仅弹出提示
     *
     * @param view 控件视图
     */
    private void receiveRewards(View view) {
        // Only shows a toast; no reward data is changed here.
        TTToast.show(this, "领取奖励");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag here covers every way the activity ends, including the back key, and
        // not just the close button.
        BeldaFenSDK.isShow = false;
    }
}

/*
 * Screen that shows the saving-pot balance with a close button, a receive button and a tomorrow
 * button. onCreate reads RewardData to decide which claim button is visible and to fill in the
 * balance text. It then attaches DepositClickListener to the receive button. That listener starts
 * the claim chain, which ends in DepositResultTask updating these same views. Banner and feed ads
 * are placed through SdkHelper.showAdsByRate.
 */
package com.beldafen.activity;

import app.reward.RewardData;
import app.util.SdkHelper;
import app.util.SdkLog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldafen.R;

public class RedPacketDepositActivity extends BaseActivity {
    public ImageButton closeButton;
    public ImageButton receiveButton;
    public ImageButton tomorrowReceiveButton;
    public TextView depositText;
    /**
     * Refers to this activity; the claim chain uses it for toasts and for its server requests.
     */
    public Activity hostActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLog.logWithTag("BeldaFenSDK", "RedPacketDepositActivity onCreate");
        
        setContentView(R.layout.activity_red_packet_deposit);
        
        closeButton = findViewById(R.id.redPacketDepositClose);
        receiveButton = findViewById(R.id.receiveButton);
        tomorrowReceiveButton = findViewById(R.id.tomorrow_receive_button);
        depositText = findViewById(R.id.redPacketDepositText);
        hostActivity = this;
        
        // The receive button is swapped for the tomorrow button when: today's claim is done
        // (dayPot non-zero), nothing is deposited, or claimablePot is 0.
        if (RewardData.getInstance().dayPot != 0 || RewardData.getInstance().userInfo.savingPot == 0 || RewardData.getInstance().claimablePot == 0) {
            tomorrowReceiveButton.setVisibility(View.VISIBLE);
            receiveButton.setVisibility(View.GONE);
        }
        
        depositText.setText(RewardData.getInstance().userInfo.savingPot + "");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkLog.logWithTag("BeldaFenSDK", "点击关闭");
                finish();
            }
        });
        
        // On each tap the listener checks savingPot and dayPot again, but not claimablePot.
        receiveButton.setOnClickListener(new DepositClickListener(this));
        
        SdkHelper.showAdsByRate(findViewById(R.id.depositBannerContainer), findViewById(R.id.depositFeedContainer), this, true, false);
    }
}

/*
 * Screen that offers a red packet behind an ad. The open button asks BeldaFenSDK for an ad
 * manager, registers this screen's AdEventHandler under key "7" and shows the ad, so the ad's
 * events reach AdEventHandler's ECPM and reward flow. Both close buttons just finish the screen,
 * and banner and feed ads are placed as the screen opens.
 */
package com.beldafen.activity;

import app.ad.interstitial.AdListenerHolder;
import app.ad.interstitial.AdManagerBase;
import app.util.PrefsStore;
import app.util.SdkHelper;
import app.util.SdkLog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.beldafen.R;
import com.beldafen.sdk.BeldaFenSDK;

public class LuckyRedPacketActivity extends BaseActivity {
    /**
     * Built at field initialization with this screen as owner; AdEventHandler reads
     * owner.activity, which onCreate sets before any button can be clicked.
     */
    public AdListenerHolder adCallback = new AdEventHandler(this);
    public AdManagerBase adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLog.logWithTag("BeldaFenSDK", "LuckyRedPacketActivity onCreate");
        setContentView(R.layout.activity_lucky_red_packet);
        activity = this;

        ImageButton closeButton = findViewById(R.id.luckyRedPacketClose);
        ImageButton openButton = findViewById(R.id.openRedPacket);
        ImageButton closeButton2 = findViewById(R.id.luckyRedPacketClose2);
        openButton.setOnClickListener(this::onOpenRedPacketClick);
        closeButton.setOnClickListener(this::onCloseClick);
        closeButton2.setOnClickListener(this::onSecondaryCloseClick);

        FrameLayout bannerContainer = findViewById(R.id.luckyBannerContainer);
        FrameLayout feedContainer = findViewById(R.id.luckyFeedContainer);
        SdkHelper.showAdsByRate(bannerContainer, feedContainer,
                this, false, true);
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onSecondaryCloseClick(View v) {
        finish();
    }

    private void onOpenRedPacketClick(View v) {
        String adId = PrefsStore.getInstance(this).getString("level_ad_id");
        SdkLog.logWithTag("BeldaFenSDK", "adid:" + adId);
        // The ad id from prefs key level_ad_id is only logged; a null manager means no ready ad was
        // handed out.
        adManager = (AdManagerBase) BeldaFenSDK.getAdManager(this, adId);
        if (adManager != null) {
            // The callback is stored in the manager's map and callbackKey selects that same entry,
            // so both must use "7" for events to reach adCallback.
            adManager.callbacks.put("7", this.adCallback);
            adManager.callbackKey = "7";
            adManager.showAd();
        } else {
            SdkLog.logWithTag("BeldaFenSDK", "LuckyRedPacketActivity 所有广告位都没有加载到广告");
        }
    }
}

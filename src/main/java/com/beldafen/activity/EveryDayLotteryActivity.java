package com.beldafen.activity;

import app.ad.interstitial.AdListenerHolder;
import app.ad.interstitial.AdManagerBase;
import app.lottery.ads.LotteryAdAnimationListener;
import app.reward.RewardData;
import app.util.SdkLog;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldafen.R;
import com.beldafen.util.TTToast;

/**
 * 幸运抽奖：shows the draws left; a draw spins the wheel, and the animation's end shows the
 * rewarded video of slot "9" (LotteryAdAnimationListener).
 */
public class EveryDayLotteryActivity extends BaseActivity {
    public AdManagerBase adManager;
    /**
     * The same reward chain as LuckyRedPacketActivity (ECPM report, user data refresh, award
     * dialog for "9"); the ad's end also clears adLoading so the next draw can start.
     */
    public AdEventHandler rewardHandler = new AdEventHandler(this);
    /**
     * adLoading is cleared before the reward chain runs, whatever the result.
     */
    public AdListenerHolder adListenerHolder = result -> {
        adLoading = false;
        rewardHandler.onAdEvent(result);
    };
    /**
     * Set by a draw; LotteryAdAnimationListener keeps it only while a shown ad's result is awaited.
     */
    public boolean adLoading = false;

    public TextView drawCountText;
    public TextView wheelView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLog.logWithTag("BeldaFenSDK", "EveryDayLotteryActivity onCreate");
        setContentView(R.layout.activity_every_day_lottery);
        // Set before any draw, so the reward chain that rewardHandler runs has this screen.
        activity = this;

        drawCountText = findViewById(R.id.lotteryDrawCount);
        wheelView = findViewById(R.id.lotteryWheel);
        showDrawCount();

        findViewById(R.id.lotteryDrawButton).setOnClickListener(this::onDrawClick);
        findViewById(R.id.everyDayLotteryClose).setOnClickListener(this::onCloseClick);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Back from the video or the award dialog: the refreshed user data holds the new count.
        if (hasFocus) {
            showDrawCount();
        }
    }

    private void showDrawCount() {
        drawCountText.setText("剩余抽奖次数：" + RewardData.getInstance().lottery.drawsLeft);
    }

    private void onDrawClick(View v) {
        // Ignores taps while the wheel spins or while a shown ad's result is awaited.
        if (adLoading) {
            return;
        }
        // Zero or fewer draws blocks the draw before any spin or ad.
        if (RewardData.getInstance().lottery.drawsLeft <= 0) {
            TTToast.show(this, "今日抽奖次数已用完");
            return;
        }
        // Set before the spin, so taps during the 1 s animation are ignored.
        adLoading = true;
        // Two full turns in 1000 ms, always from 0°, so every draw spins the same way.
        ObjectAnimator animator = ObjectAnimator.ofFloat(wheelView, "rotation", 0f, 720f);
        animator.setDuration(1000);
        animator.addListener(new LotteryAdAnimationListener(this));
        animator.start();
    }

    private void onCloseClick(View v) {
        finish();
    }
}

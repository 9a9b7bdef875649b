/*
 * Runs the reward screens of the host app: it starts a rewarded video, reports its result, and
 * builds and closes the dialogs that show what was won. createCashVideoDialog puts a listener
 * under callback key "8" of an AdManagerBase and shows the ad. A verified reward is reported
 * through GameApi.submitEcpm, and that callback posts showAwardDialog to the UI thread.
 * showAwardDialog and showDrawResultDialog inflate the same activity_draw_the_end layout and
 * switch it between a cash-and-coupon view and a red-packet-only view. The static fields and
 * BeldaFenSDK.isShow are shared across calls, and the three close methods stop pending banner and
 * interstitial showings before dismissing.
 */
package com.beldafen.dialog;

import app.effect.EffectHeadOverlay;
import app.util.PrefsStore;
import app.util.SdkHelper;
import app.util.SdkLog;
import app.base.withdraw.InviterRecordAdapter;
import app.ad.interstitial.AdListenerHolder;
import app.ad.interstitial.AdManager;
import app.ad.interstitial.AdManagerBase;
import app.ad.interstitial.BannerAdManager;
import app.ad.interstitial.InterstitialAdManager;
import app.beldafen.api.GameApi;
import app.reward.RewardData;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldafen.R;
import com.beldafen.sdk.BeldaFenSDK;

public class DialogManager {
    /**
     * Written only by createCashVideoDialog, and only while still null, so it keeps the first
     * activity passed in; nothing in this class sets it back to null.
     */
    public static Activity currentActivity = null;
    /**
     * Guards showDrawResultDialog only. It is true from just before that dialog is built until a
     * close button, a cancel or a caught Throwable clears it; the other dialogs ignore it.
     */
    public static boolean isDialogShowing = false;

    /**
     * Close handler for the redPackageLotteryClose button of showAwardDialog. Either SDK ad
     * manager may be null, and its step is then skipped. Example: closing on
     * LuckyRedPacketActivity skips the reset and finishes the activity; closing on any activity
     * outside the five names resets the SDK and leaves the activity open.
     */
    public static void closeRedPackageDialog(Dialog dialog, Activity activity, View view) {
        BannerAdManager bannerAdManager = BeldaFenSDK.bannerAdManager;
        if (bannerAdManager != null) {
            // The request flag is cleared before loadBanner is called, so the reload starts with
            // no show request standing.
            bannerAdManager.showRequested = false;
            bannerAdManager.loadBanner();
        }
        InterstitialAdManager interstitialAdManager = BeldaFenSDK.interstitialAdManager;
        if (interstitialAdManager != null) {
            interstitialAdManager.showPending = false;
        }
        dialog.dismiss();
        // The full class name is matched exactly, so a subclass of one of these screens counts as
        // any other activity and triggers the reset.
        String name = activity.getClass().getName();
        // BeldaFenSDK.reset() runs only when the host activity is not one of these five red-packet,
        // lottery or task screens, so those screens keep their SDK state after the dialog closes.
        if (!name.equals("com.beldafen.activity.WithdrawRedPacketActivity") && !name.equals("com.beldafen.activity.RedPacketDepositActivity") && !name.equals("com.beldafen.activity.EveryDayLotteryActivity") && !name.equals("com.beldafen.activity.EveryDayTaskActivity") && !name.equals("com.beldafen.activity.LuckyRedPacketActivity")) {
            BeldaFenSDK.reset();
        }
        // LuckyRedPacketActivity is both kept out of the reset and finished, so closing the dialog
        // there also ends that screen.
        if (name.equals("com.beldafen.activity.LuckyRedPacketActivity")) {
            activity.finish();
        }
    }

    /**
     * Close handler for the getMoneyClose image of showAwardDialog; it takes the same steps and
     * applies the same five-name rule as closeRedPackageDialog.
     */
    public static void closeGetMoneyDialog(Dialog dialog, Activity activity, View view) {
        BannerAdManager bannerAdManager = BeldaFenSDK.bannerAdManager;
        if (bannerAdManager != null) {
            bannerAdManager.showRequested = false;
            bannerAdManager.loadBanner();
        }
        InterstitialAdManager interstitialAdManager = BeldaFenSDK.interstitialAdManager;
        if (interstitialAdManager != null) {
            interstitialAdManager.showPending = false;
        }
        dialog.dismiss();
        String name = activity.getClass().getName();
        if (!name.equals("com.beldafen.activity.WithdrawRedPacketActivity") && !name.equals("com.beldafen.activity.RedPacketDepositActivity") && !name.equals("com.beldafen.activity.EveryDayLotteryActivity") && !name.equals("com.beldafen.activity.EveryDayTaskActivity") && !name.equals("com.beldafen.activity.LuckyRedPacketActivity")) {
            BeldaFenSDK.reset();
        }
        if (name.equals("com.beldafen.activity.LuckyRedPacketActivity")) {
            activity.finish();
        }
    }

    /**
     * Close handler for the lotteryClose button of showAwardDialog; same steps and rule as
     * closeRedPackageDialog.
     */
    public static void closeLotteryDialog(Dialog dialog, Activity activity, View view) {
        BannerAdManager bannerAdManager = BeldaFenSDK.bannerAdManager;
        if (bannerAdManager != null) {
            bannerAdManager.showRequested = false;
            bannerAdManager.loadBanner();
        }
        InterstitialAdManager interstitialAdManager = BeldaFenSDK.interstitialAdManager;
        if (interstitialAdManager != null) {
            interstitialAdManager.showPending = false;
        }
        dialog.dismiss();
        String name = activity.getClass().getName();
        if (!name.equals("com.beldafen.activity.WithdrawRedPacketActivity") && !name.equals("com.beldafen.activity.RedPacketDepositActivity") && !name.equals("com.beldafen.activity.EveryDayLotteryActivity") && !name.equals("com.beldafen.activity.EveryDayTaskActivity") && !name.equals("com.beldafen.activity.LuckyRedPacketActivity")) {
            BeldaFenSDK.reset();
        }
        if (name.equals("com.beldafen.activity.LuckyRedPacketActivity")) {
            activity.finish();
        }
    }

    /**
     * Shows a ready rewarded video from the SDK's preloaded pool; the id stored under
     * "daily_draw_ad_id" is only logged. When no ad is handed out, the SDK is reset and nothing is
     * shown.
     */
    public static void createCashVideoDialog(final Activity activity) {

        if (currentActivity == null) {
            currentActivity = activity;
        }
        String adId = PrefsStore.getInstance(activity).getString("daily_draw_ad_id");

        SdkLog.logWithTag("BeldaFenSDK", "adid:" + adId);

        // A null result leads to the else branch below, which resets the SDK instead of showing
        // anything.
        AdManager adManager = BeldaFenSDK.getAdManager(activity, adId);
        if (adManager != null) {
            // Set before showing, so the SDK treats a dialog or ad as showing while the video is
            // pending.
            BeldaFenSDK.isShow = true;

            AdListenerHolder holder = new AdListenerHolder() {

                @Override
                public void onAdEvent(JSONObject data) {
                    SdkLog.logWithTag("BeldaFenSDK", data.toJSONString());
                    // The flag is read only when the event carries an "onRewardVerify" key, and
                    // then from the separate "rewardVerify" key. fastjson's getBooleanValue gives
                    // false for a missing key, so such an event counts as not verified.
                    boolean rewardVerify = false;
                    if (data.containsKey("onRewardVerify")) {
                        rewardVerify = data.getBooleanValue("rewardVerify");
                    }

                    String type = data.getString("type");
                    // The payload starts from the device info and gains type, ECPM (copied from
                    // preEcpm), adid and dindan. It is sent by submitEcpm in both branches below.
                    JSONObject extData = SdkHelper.collectDeviceInfo(activity);
                    extData.put("type", type);
                    extData.put("ECPM", data.getString("preEcpm"));
                    extData.put("adid", data.getString("adid"));
                    extData.put("dindan", data.getString("dindan"));
                    // A verified event is reported with its real ECPM and a result callback. The
                    // return keeps the zero-ECPM report below from also being sent for the same
                    // event.
                    if (rewardVerify) {

                        SdkLog.logWithTag("BeldaFenSDK", "观看完激励视频 得奖励");
                        GameApi.submitEcpm(activity, new GameApi.RewardCallback() {

                            @Override
                            public void onResult(final float walletCount, final float allWalletCount, final int redArch, final int cashCoupon, final int allCashCoupon) {
                                if (redArch > 0) {

                                    // The award dialog is only posted to the UI thread when redArch
                                    // is above zero.
                                    activity.runOnUiThread(() -> DialogManager.showAwardDialog(activity, cashCoupon, allCashCoupon, redArch));
                                }
                                // Runs for every result, also when redArch is 0 and no award
                                // dialog is posted.
                                EffectHeadOverlay.getInstance().refresh();
                            }
                        }, extData);
                        return;
                    }

                    // Each event that is not verified is reported once with ECPM "0" and no
                    // callback. An ad that fires several such events therefore sends several
                    // reports. The callMethod checks below only pick a log line, after the report
                    // is sent.
                    extData.remove("ECPM");
                    extData.put("ECPM", "0");
                    GameApi.submitEcpm(activity, null, extData);
                    String method = data.getString("callMethod");
                    if ("onRewardedAdClosed".equals(method)) {
                        SdkLog.logWithTag("BeldaFenSDK", "提前关闭广告 不得奖励");
                    }
                    if ("onRewardedAdShowFail".equals(method)) {
                        SdkLog.logWithTag("BeldaFenSDK", "广告未展示 不得奖励");
                    }
                }
            };
            // The cast is outside any try, so a manager that is not an AdManagerBase throws
            // ClassCastException to the caller.
            AdManagerBase base = (AdManagerBase) adManager;

            // register the listener under slot "8" and show the ready ad
            base.callbacks.put("8", holder);
            base.callbackKey = "8";
            base.showAd();

        } else {
            // Reached when no ready ad is handed out. Resetting keeps the SDK from waiting on a
            // video that will never show.
            SdkLog.logWithTag("BeldaFenSDK", "DialogManager 所有广告位都没有加载到广告");
            BeldaFenSDK.reset();
        }
    }

    /**
     * Shows the draw result at most once at a time. The flag is set before the dialog is built and
     * cleared by the three close buttons and by a cancel (back or an outside touch). Any Throwable
     * is caught and printed, and clears the flag.
     */
    public static void showDrawResultDialog(int coupons, int balance, Activity activity) {
        try {

            // A call made while the flag is set does nothing at all; the values are dropped, not
            // queued.
            if (!isDialogShowing) {
                isDialogShowing = true;
                Dialog dialog = new Dialog(activity);
                // Covers the ways out that bypass the buttons, such as back or an outside touch,
                // so the flag cannot stay stuck at true after such a close.
                dialog.setOnCancelListener(d -> {
                    isDialogShowing = false;
                    BeldaFenSDK.isShow = false;
                });
                // It must be requested before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                Window window = dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // MATCH_PARENT, so the transparent window covers the whole screen.
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);
                View root = LayoutInflater.from(activity).inflate(R.layout.activity_draw_the_end, null);
                dialog.setContentView(root);
                dialog.show();
                BeldaFenSDK.isShow = true;

                WindowManager.LayoutParams attributes = window.getAttributes();
                // It is applied after show(), once the window exists.
                window.setGravity(Gravity.CENTER);
                window.setAttributes(attributes);
                LinearLayout remainingBalanceLayout = root.findViewById(R.id.remainingBalanceLl);
                LinearLayout redPacketLayout = root.findViewById(R.id.redPacketLl);
                TextView redPacketNum = root.findViewById(R.id.redPacketNum);
                TextView getCashText = root.findViewById(R.id.getCashText);
                TextView remainingBalanceText = root.findViewById(R.id.remainingBalanceText);
                TextView getMoneyText = root.findViewById(R.id.getMoneyText);
                TextView redPacketRemainingText = root.findViewById(R.id.red_packet_remaining_text);
                ImageView closeButton = root.findViewById(R.id.getMoneyClose);
                ImageButton lotteryClose = root.findViewById(R.id.lotteryClose);
                ImageButton redPackageLotteryClose = root.findViewById(R.id.redPackageLotteryClose);
                LinearLayout returnAwardBg = root.findViewById(R.id.return_award_bg);

                // Example: balance 5, coupons 20 gives "+ 5元", "余额: 5，满3000即可提现", "+ 20红包券" and
                // "余额: 20，满0.3元即可提现". With balance 0 or below, the balance row is hidden and only
                // the red-packet row shows the coupons count.
                if (balance > 0) {
                    getCashText.setText("+ " + balance + "元");
                    remainingBalanceText.setText("余额: " + balance + "，满3000即可提现");
                    getMoneyText.setText("+ " + coupons + "红包券");
                    redPacketRemainingText.setText("余额: " + coupons + "，满0.3元即可提现");

                } else {
                    remainingBalanceLayout.setVisibility(View.GONE);
                    redPacketLayout.setVisibility(View.VISIBLE);
                    redPacketNum.setText("" + coupons);
                    // Swapping the two close buttons keeps the visible one matched to the
                    // red-packet layout; all three dismiss in the same way.
                    lotteryClose.setVisibility(View.GONE);
                    redPackageLotteryClose.setVisibility(View.VISIBLE);
                    returnAwardBg.setBackgroundResource(R.drawable.get_red_package_bg2);
                }

                // Unlike showAwardDialog, these buttons only dismiss and clear both flags; they do
                // not touch the ad managers, reset the SDK or finish the activity.
                redPackageLotteryClose.setOnClickListener(view -> {
                    dialog.dismiss();
                    isDialogShowing = false;
                    BeldaFenSDK.isShow = false;
                });
                closeButton.setOnClickListener(view -> {
                    dialog.dismiss();
                    isDialogShowing = false;
                    BeldaFenSDK.isShow = false;
                });
                lotteryClose.setOnClickListener(view -> {
                    dialog.dismiss();
                    isDialogShowing = false;
                    BeldaFenSDK.isShow = false;
                });
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
            isDialogShowing = false;
        }
    }

    /**
     * Opens a list of RewardData's userInfo.inviterChilds in a dialog. It is not guarded by
     * isDialogShowing and does not change BeldaFenSDK.isShow.
     */
    public static void showInvitationRecordDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View root = LayoutInflater.from(activity).inflate(R.layout.activity_invitation_record, null);
        dialog.setContentView(root);
        dialog.show();
        // Views are looked up in the inflated root, so the lookups work after show() has run.
        root.findViewById(R.id.invitationRecordClose).setOnClickListener(view -> dialog.dismiss());
        ListView inviterListView = root.findViewById(R.id.inviter_listview);
        // The adapter is built from the list held by the RewardData singleton when the dialog
        // opens.
        InviterRecordAdapter inviterRecordAdapter = new InviterRecordAdapter(activity, RewardData.getInstance().userInfo.inviterChilds);
        // The list is disabled, so its rows do not react to clicks; it is only for reading.
        inviterListView.setEnabled(false);
        inviterListView.setAdapter(inviterRecordAdapter);
    }

    /**
     * cashCoupon decides which layout is used: zero or less shows only the red-packet count
     * (redArch). allCashCoupon is used only in the balance text. Any Throwable is caught and printed.
     */
    public static void showAwardDialog(Activity activity, int cashCoupon, final int allCashCoupon, int redArch) {

        try {

            // There is no isDialogShowing guard here, so each verified reward opens its own
            // dialog, even if one is already up.
            Dialog rewardAwardDialog = new Dialog(activity);
            rewardAwardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = rewardAwardDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            View root = LayoutInflater.from(activity).inflate(R.layout.activity_draw_the_end, null);
            rewardAwardDialog.setContentView(root);
            rewardAwardDialog.show();

            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(attributes);
            TextView getCashText = root.findViewById(R.id.getCashText);
            LinearLayout redPacketLayout = root.findViewById(R.id.redPacketLl);
            LinearLayout remainingBalanceLayout = root.findViewById(R.id.remainingBalanceLl);
            TextView remainingBalanceText = root.findViewById(R.id.remainingBalanceText);
            TextView redPacketRemainingText = root.findViewById(R.id.red_packet_remaining_text);
            TextView redPacketNum = root.findViewById(R.id.redPacketNum);
            TextView getMoneyText = root.findViewById(R.id.getMoneyText);
            ImageView closeButton = root.findViewById(R.id.getMoneyClose);
            ImageButton lotteryClose = root.findViewById(R.id.lotteryClose);
            ImageButton redPackageLotteryClose = root.findViewById(R.id.redPackageLotteryClose);
            LinearLayout returnAwardBg = root.findViewById(R.id.return_award_bg);
            // Example: cashCoupon 0, redArch 12 shows only the red-packet row with "12".
            // cashCoupon 50, allCashCoupon 3200, redArch 12 gives "+ 50现金券", "余额: 3200，满3000即可提现"
            // and "+ 12红包券".
            if (cashCoupon <= 0) {
                remainingBalanceLayout.setVisibility(View.GONE);
                redPacketLayout.setVisibility(View.VISIBLE);
                redPacketNum.setText("" + redArch);
                lotteryClose.setVisibility(View.GONE);
                redPackageLotteryClose.setVisibility(View.VISIBLE);
                returnAwardBg.setBackgroundResource(R.drawable.get_red_package_bg2);
            } else {

                getCashText.setText("+ " + cashCoupon + "现金券");
                remainingBalanceText.setText("余额: " + allCashCoupon + "，满3000即可提现");
                getMoneyText.setText("+ " + redArch + "红包券");

            }

            // Set in both layouts. It reads the stored userInfo.redArch from RewardData, not the
            // redArch argument, so it shows the running total rather than this award.
            redPacketRemainingText.setText("余额: " + RewardData.getInstance().userInfo.redArch + "，满0.3元即可提现");

            // Each button goes through its own close method, so closing this dialog also cancels
            // pending ad showings and, depending on the activity, resets the SDK or finishes the
            // activity.
            redPackageLotteryClose.setOnClickListener(view -> closeRedPackageDialog(rewardAwardDialog, activity, view));
            closeButton.setOnClickListener(view -> closeGetMoneyDialog(rewardAwardDialog, activity, view));
            lotteryClose.setOnClickListener(view -> closeLotteryDialog(rewardAwardDialog, activity, view));
            FrameLayout bannerContainer = root.findViewById(R.id.awardBannerContainer);
            FrameLayout feedContainer = root.findViewById(R.id.awardFeedContainer);

            // Ads are placed only after the buttons are wired. If this call throws, the catch
            // below prints the error and the dialog stays open with working close buttons.
            SdkHelper.showAdsByRate(bannerContainer, feedContainer, activity, true, true);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }

    }

}

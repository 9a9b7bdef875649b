/*
 * Shows the player's invite and withdrawal figures from the RewardData singleton and wires the
 * screen's buttons. The invite and record actions are gated by isInviteSupported on a channel id
 * read once in onCreate. Invite then opens SharePosterActivity if WeChat is bound and some profile
 * data exists, and otherwise shows a bind dialog. Withdraw disables its button and calls
 * GameApi.withdraw; when the result arrives it posts to the main thread to re-enable the button,
 * redraw the figures and call BannerUtil.bannerSetText by reflection. Banner and feed ads are
 * placed at the end of onCreate.
 */
package com.beldafen.activity;

import app.beldafen.api.GameApi;
import app.reward.RewardData;
import app.util.SdkHelper;
import app.util.SdkLog;
import ui.listener.BindWechatClickListener;
import ui.listener.DismissClickListener;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beldafen.R;
import com.beldafen.dialog.DialogManager;
import com.beldafen.util.TTToast;

public class InviteFriendActivity extends BaseActivity {
    public static final int DEFAULT_MODE = 0;

    public ImageButton closeButton;
    public ImageButton inviteButton;
    public ImageButton withdrawButton;
    public ImageButton recordButton;
    public TextView playerIdText;
    public TextView allWithdrawText;
    public TextView totalRevenueText;
    public TextView canWithdrawText;
    public TextView alreadyWithdrawText;

    /**
     * Bound to the main looper so the withdraw result, which may arrive on another thread, is
     * applied to views on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLog.logWithTag("BeldaFenSDK", "InviteFriendActivity onCreate");
        setContentView(R.layout.activity_invite_friend);

        closeButton = findViewById(R.id.inviteFriendClose);
        inviteButton = findViewById(R.id.inviteFriendButton);
        withdrawButton = findViewById(R.id.immediatelyWithdrawButton);
        recordButton = findViewById(R.id.lookInviteRecord);
        playerIdText = findViewById(R.id.playerID);
        allWithdrawText = findViewById(R.id.allWithdraw);
        totalRevenueText = findViewById(R.id.totalRevenue);
        canWithdrawText = findViewById(R.id.canWithdraw);
        alreadyWithdrawText = findViewById(R.id.alreadyWithdraw);

        // The figures are read once here from shared state, and the screen only redraws them after
        // a withdraw; inviterChilds must be non-null for the friend count.
        RewardData.UserInfo user = RewardData.getInstance().userInfo;
        playerIdText.setText("玩家ID：" + user.invitationCode + "   好友人数：" + user.inviterChilds.size());
        allWithdrawText.setText("好友贡献收益：" + user.cashOutTotal + "元");
        totalRevenueText.setText(user.inviterAmount);
        canWithdrawText.setText(user.canCashOutTotal);
        alreadyWithdrawText.setText(user.alreadyCashOutTotal);

        closeButton.setOnClickListener(this::onCloseClick);
        // Read once and captured by both the record and invite listeners, so the two gates always
        // agree for the life of the screen.
        String channelId = SdkHelper.getMetaData(this, "CHANNEL_ID");
        recordButton.setOnClickListener(v -> onRecordClick(channelId, v));

        inviteButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (!isInviteSupported(channelId)) {
                    TTToast.show(InviteFriendActivity.this, "暂不支持邀请用户");
                    return;
                }
                // The WeChat-bound branch opens the poster screen only when at least one of header
                // or nickname is non-empty; otherwise it shows a toast.
                if (SdkHelper.isWeChatBound()) {
                    if (TextUtils.isEmpty(user.header) && TextUtils.isEmpty(user.nickName)) {
                        TTToast.show(InviteFriendActivity.this, "微信用户数据为空");
                    } else {
                        SdkLog.logWithTag("BeldaFenSDK", "已绑定微信邀请");
                        Intent intent = new Intent(InviteFriendActivity.this, SharePosterActivity.class);
                        startActivity(intent);
                    }
                } else {
                    SdkLog.logWithTag("BeldaFenSDK", "还没有绑定微信");
                    // The bind prompt is a title-less dialog with a transparent window background,
                    // so only the inflated layout shows. Its close button dismisses it and its
                    // bind button hands this activity to BindWechatClickListener.
                    Dialog dialog = new Dialog(InviteFriendActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    LayoutInflater inflater = LayoutInflater.from(InviteFriendActivity.this);
                    android.view.View dialogView = inflater.inflate(R.layout.activity_binding_wxactivity, null);
                    dialog.setContentView(dialogView);
                    dialog.show();

                    ImageButton closeBtn = dialogView.findViewById(R.id.bindingWXClose);
                    ImageButton bindBtn = dialogView.findViewById(R.id.bindingWXButton);
                    closeBtn.setOnClickListener(new DismissClickListener(dialog));
                    bindBtn.setOnClickListener(new BindWechatClickListener(InviteFriendActivity.this));
                }
            }
        });

        withdrawButton.setOnClickListener(this::onWithdrawClick);

        FrameLayout bannerContainer = findViewById(R.id.friendBannerContainer);
        FrameLayout feedContainer = findViewById(R.id.friendFeedContainer);
        SdkHelper.showAdsByRate(bannerContainer, feedContainer, this, false, true);
    }

    private void onCloseClick(android.view.View v) {
        finish();
    }

    private void onRecordClick(String channelId, android.view.View v) {
        if (isInviteSupported(channelId)) {
            DialogManager.showInvitationRecordDialog(this);
        } else {
            TTToast.show(this, "暂不支持查看邀请记录");
        }
    }

    private void onWithdrawClick(android.view.View v) {
        // Stays disabled until refreshViews runs on the main thread, which keeps a second withdraw
        // from starting while one is pending.
        withdrawButton.setEnabled(false);
        GameApi.withdraw(this, "3", "", new GameApi.RewardCallback() {
            @Override
            public void onResult(float walletCount, float allWalletCount, int redArch, int cashCoupon, int allCashCoupon) {
                mainHandler.post(() -> refreshViews());
            }

            // Uses the RewardData singleton rather than the callback's arguments, so the shown
            // values are whatever userInfo holds when this runs.
            private void refreshViews() {
                withdrawButton.setEnabled(true);
                RewardData.UserInfo user = RewardData.getInstance().userInfo;
                playerIdText.setText("玩家ID：" + user.invitationCode + "   好友人数：" + user.inviterChilds.size());
                allWithdrawText.setText("好友累计提现：" + user.cashOutTotal + "元");
                totalRevenueText.setText(user.inviterAmount);
                canWithdrawText.setText(user.canCashOutTotal);
                alreadyWithdrawText.setText(user.alreadyCashOutTotal);

                // The banner class is resolved by name at run time; if it is absent the method
                // logs and returns after the figures are already redrawn. invoke(null) needs
                // bannerSetText to be a static method taking no arguments, and any failure in the
                // lookup or the call is printed and swallowed.
                Class<?> cls = SdkHelper.classForName("com.beldafen.util.BannerUtil");
                if (cls == null) {
                    SdkLog.logWithTag("BeldaFenSDK", "ControlBannerUtil没有找到 com.beldafen.util.BannerUtil");
                    return;
                }
                try {
                    java.lang.reflect.Method method = cls.getDeclaredMethod("bannerSetText");
                    method.setAccessible(true);
                    method.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True only for three exact channel ids; equals is called on the literals, so a null channel
     * id yields false rather than throwing.
     */
    public final boolean isInviteSupported(String channelId) {
        return "10001".equals(channelId) || "10002".equals(channelId) || "10003".equals(channelId);
    }
}

/*
 * Shows the user's withdrawal summary and history from the shared RewardData instance. The user's
 * avatar, nickname and inviter are shown only when present, the totals are written to the text
 * views, and the withdrawRecords list is handed to a WithdrawRecordAdapter that backs the
 * ListView. The close button finishes the activity.
 */
package com.beldafen.activity;

import app.reward.RewardData;
import app.util.CircleTransformation;
import app.withdraw.ui.WithdrawRecordAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldafen.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WithdrawRecordActivity extends Activity {

    /**
     * Holds the activity itself, to be passed as the adapter's Context.
     */
    public Context context = this;

    public ImageView avatarImage;// 用户头像
    public TextView nicknameText; // 用户昵称
    public TextView inviterText; // 邀请人
    public TextView allWithdrawCountText; // 总的提现次数
    public TextView allWithdrawMoneyText; // 总的提现金额
    public ListView recordListView;

    public ArrayList<RewardData.WithdrawRecord> records;
    public WithdrawRecordAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);

        avatarImage = findViewById(R.id.user_avatar);
        nicknameText = findViewById(R.id.nickname);
        inviterText = findViewById(R.id.inviter_text);
        allWithdrawCountText = findViewById(R.id.all_withdraw_count_text);
        allWithdrawMoneyText = findViewById(R.id.all_withdraw_money_text);
        recordListView = findViewById(R.id.withdraw_record_lv);

        // Unlike the poster screen, this one checks userInfo for null and then skips only the
        // avatar, nickname and inviter.
        RewardData.UserInfo userInfo = RewardData.getInstance().userInfo;
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.inviter)) {
                // The inviter line is made visible only when an inviter exists; otherwise it keeps
                // the visibility the layout gives it.
                inviterText.setVisibility(View.VISIBLE);
                inviterText.setText("邀请人:" + userInfo.inviter);
            }
            if (!TextUtils.isEmpty(userInfo.header)) {
                // CircleTransformation is applied to the downloaded image before Picasso puts it
                // into the avatar view.
                Picasso.with(this).load(userInfo.header).transform(new CircleTransformation()).into(avatarImage);
            }
            if (!TextUtils.isEmpty(userInfo.nickName)) {
                nicknameText.setText(userInfo.nickName);
            }
        }
        // Adding "" turns the count into a string, so setText does not take the number as a
        // resource ID.
        allWithdrawCountText.setText(RewardData.getInstance().allWithdrawCount + "");
        allWithdrawMoneyText.setText(RewardData.getInstance().allWithdrawMoney);

        records = RewardData.getInstance().withdrawRecords;
        // The adapter gets the same list reference that RewardData holds, not a copy made here.
        adapter = new WithdrawRecordAdapter(records, context);
        recordListView.setAdapter(adapter);

        findViewById(R.id.withdraw_record_close).setOnClickListener(this::onCloseClicked);

    }

    private void onCloseClicked(View view) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

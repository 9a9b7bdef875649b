/*
 * Lists RewardData's dayAmounts as plain text rows. The list is rebuilt in onCreate and again each
 * time the window regains focus. The video button opens the cash video dialog, and the close
 * button finishes the screen.
 */
package com.beldafen.activity;

import app.reward.RewardData;
import app.util.SdkLog;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beldafen.R;
import com.beldafen.dialog.DialogManager;

import java.util.ArrayList;

/**
 * 每日领钱：lists today's amounts waiting to be taken and offers the video that pays them.
 */
public class EveryDayGetMoneyActivity extends BaseActivity {
    /**
     * Filled by showAmounts, which sets a fresh ArrayAdapter each time.
     */
    public ListView amountList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLog.logWithTag("BeldaFenSDK", "EveryDayGetMoneyActivity onCreate");
        setContentView(R.layout.activity_every_day_get_money);

        amountList = findViewById(R.id.getMoneyList);
        showAmounts();

        findViewById(R.id.getMoneyVideoButton).setOnClickListener(this::onVideoClick);
        findViewById(R.id.everyDayGetMoneyClose).setOnClickListener(this::onCloseClick);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Back from the video or the award dialog: the refreshed user data holds the new amounts.
        if (hasFocus) {
            showAmounts();
        }
    }

    private void showAmounts() {
        // Each DayAmount becomes one row of its amount and ratio. An empty dayAmounts gives an
        // empty list.
        ArrayList<String> rows = new ArrayList<>();
        for (RewardData.DayAmount dayAmount : RewardData.getInstance().dayAmounts) {
            rows.add(dayAmount.amount + "元    比例：" + dayAmount.ratio);
        }
        // A new adapter replaces the old one on each call, so no rows from earlier calls remain.
        amountList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    private void onVideoClick(View v) {
        // 看视频领钱，与 BeldaFenSDK.cashVideo 相同
        DialogManager.createCashVideoDialog(this);
    }

    private void onCloseClick(View v) {
        finish();
    }
}

/*
 * Shows progress on four daily tasks from RewardData.dayTask and refreshes it each time the window
 * regains focus. onCreate finds the four text views before the first showTasks, which writes to
 * them. The video button opens the cash video dialog, and the close button finishes the screen.
 */
package com.beldafen.activity;

import app.reward.RewardData;
import app.util.SdkLog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldafen.R;
import com.beldafen.dialog.DialogManager;

/**
 * 每日任务：lists the day's tasks and offers the video task.
 */
public class EveryDayTaskActivity extends BaseActivity {
    public TextView watchVideoText;
    public TextView downloadText;
    public TextView customsPassText;
    public TextView dayLoginText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLog.logWithTag("BeldaFenSDK", "EveryDayTaskActivity onCreate");
        setContentView(R.layout.activity_every_day_task);

        watchVideoText = findViewById(R.id.taskWatchVideoText);
        downloadText = findViewById(R.id.taskDownloadText);
        customsPassText = findViewById(R.id.taskCustomsPassText);
        dayLoginText = findViewById(R.id.taskDayLoginText);
        // showTasks writes to the four views found above, so it must run after those lookups.
        showTasks();

        findViewById(R.id.taskVideoButton).setOnClickListener(this::onVideoClick);
        findViewById(R.id.everyDayTaskClose).setOnClickListener(this::onCloseClick);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Back from the video or the award dialog: the refreshed user data holds the new counts.
        if (hasFocus) {
            showTasks();
        }
    }

    private void showTasks() {
        // dayTask is read again on each call, so refreshed user data appears the next time the
        // window takes focus.
        RewardData.DayTask dayTask = RewardData.getInstance().dayTask;
        // Counts show as done/total; for example, 2 of 5 videos reads "观看视频：2/5".
        watchVideoText.setText("观看视频：" + dayTask.watchVideoDone + "/" + dayTask.watchVideoTotal);
        downloadText.setText("下载应用：" + dayTask.downloadAppDone + "/" + dayTask.downloadAppTotal);
        customsPassText.setText("游戏过关：" + dayTask.customsPassDone + "/" + dayTask.customsPassTotal);
        // dayLogin is a flag, so it is shown as done or not done rather than as a count.
        dayLoginText.setText("每日登录：" + (dayTask.dayLogin ? "已完成" : "未完成"));
    }

    private void onVideoClick(View v) {
        // 看视频任务；奖励弹窗由 DialogManager 在本界面上弹出
        DialogManager.createCashVideoDialog(this);
    }

    /**
     * Finishing leads to BaseActivity.onDestroy, which calls BeldaFenSDK.reset().
     */
    private void onCloseClick(View v) {
        finish();
    }
}

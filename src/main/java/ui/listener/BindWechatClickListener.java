/*
 * On click, starts WeChat binding through the app-wide WeChatBinder, which uses the WeChat API
 * object stored during init.
 */
package ui.listener;

import app.util.SdkLog;
import app.util.WeChatBinder;

import android.app.Activity;
import android.view.View;

/**
 * View 点击监听器，触发微信绑定操作。
 */
public final class BindWechatClickListener implements View.OnClickListener {

    public final Activity activity;

    public BindWechatClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SdkLog.logWithTag("BeldaFenSDK", "拉起绑定微信");
        // 获取微信绑定管理实例并发起绑定
        WeChatBinder.getInstance(activity.getApplicationContext()).login();
    }
}

/*
 * Click listener that logs a tagged message and then calls login on the WeChatBinder obtained from
 * the activity's application context; the clicked view is not used.
 */
package app.effect;

import app.util.SdkLog;
import app.util.WeChatBinder;

import android.app.Activity;
import android.view.View;

public final class WeChatBindListener implements View.OnClickListener {
    public final Activity activity;

    public WeChatBindListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SdkLog.logWithTag("BeldaFenSDK", "拉起绑定微信");
        WeChatBinder.getInstance(activity.getApplicationContext()).login();
    }
}

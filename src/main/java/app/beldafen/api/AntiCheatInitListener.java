/*
 * Waits for the anti-cheat SDK's init to finish, then passes its context and login listener to
 * InitResponseHandler.loginAndReport.
 */
package app.beldafen.api;

import android.content.Context;

import app.callback.Marker;
import app.util.SdkLog;

import net.security.device.api.SecurityInitListener;

/**
 * 反作弊SDK初始化监听器（against_type 为 "1" 时由 InitResponseHandler 使用）
 * 初始化结束后登录，并像不需要反作弊时一样回调初始化结果
 */
public class AntiCheatInitListener implements SecurityInitListener {

    public final Context context;
    public final Marker loginPhaseListener;

    public AntiCheatInitListener(Context context, Marker loginListener) {
        this.context = context;
        this.loginPhaseListener = loginListener;
    }

    @Override
    public void onInitFinish(int code) {
        SdkLog.logWithTag("BeldaFenSDK", "反作弊初始化完成 code = " + code);
        // The code is only logged, so login goes ahead whatever result the init reports.
        InitResponseHandler.loginAndReport(this.context, this.loginPhaseListener);
    }
}

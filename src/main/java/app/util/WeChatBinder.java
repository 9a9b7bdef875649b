/*
 * Keeps one lazily created instance that sends a login authorization request through wxApi. The
 * first Context given to getInstance is kept for toasts and preferences. wxApi and callback are
 * public fields and must be assigned before login for a request to be sent or a failure to be
 * reported.
 */
package app.util;

import android.content.Context;

import app.callback.ResultCallback;
import com.beldafen.util.TTToast;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信访问客户端
 */
public class WeChatBinder {
    public static WeChatBinder instance;
    public IWXAPI wxApi;
    public Class targetClass;
    public ResultCallback callback;
    public Context context;

    public WeChatBinder(Context context) {
        this.context = context;
    }

    public static WeChatBinder getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatBinder(context);
        }
        return instance;
    }

    public boolean login() {
        if (wxApi == null) {
            // Each failure path reports its own code through callback, when one is set, and
            // returns false without sending anything.
            if (callback != null) callback.onFailed(100105);
            return false;
        }
        // 检查用户是否安装微信客户端
        if (!wxApi.isWXAppInstalled()) {
            SdkLog.logWithTag("BeldaFenSDK","用户未安装微信客户端");
            TTToast.show(context,"用户未安装微信客户端,请安装微信客户端");
            if (callback != null) callback.onFailed(100104);
            return false;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The scope is read from the wx_scope preference, and an unset key gives an empty string.
        req.scope = PrefsStore.getInstance(context).getString("wx_scope");
        return wxApi.sendReq(req);
    }
}

/*
 * Receives results from WeChat and turns them into calls on the ResultCallback stored in
 * WeChatBinder. onCreate passes the incoming intent to the WeChat API, which calls back onReq or
 * onResp on this activity. Error codes become fixed numeric failure codes. A successful login
 * authorization stores the returned code and runs GameApi.login behind a progress dialog. In that
 * case the activity finishes only when the login reports back; every other path finishes it at
 * once.
 */
package com.beldafen.activity;

import app.callback.ResultCallback;
import app.beldafen.api.GameApi;
import app.util.PrefsStore;
import app.util.SdkLog;
import app.util.WeChatBinder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.beldafen.util.TTToast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信通信的事件处理类
 *
 */
public class WXActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created only on the successful-authorization path, and dismissed by either login callback
     * before the activity finishes.
     */
    public ProgressDialog progressDialog;//登录界面的加载框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // handleIntent reads the intent WeChat started this activity with and calls onReq or
        // onResp on this handler.
        super.onCreate(savedInstanceState);
        // 处理由微信启动本程序时的Intent
        WeChatBinder.getInstance(getApplicationContext()).wxApi.handleIntent(getIntent(), this);
    }

    // 等待微信的请求/响应
    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged; nothing else happens for them.
        SdkLog.logWithTag("BeldaFenSDK","第三方APP请求微信终端的参数是：{事务："+baseReq.transaction+";openId是："+baseReq.openId+"}");
    }

    // 等待微信的请求/响应
    @Override
    public void onResp(BaseResp baseResp) {
        SdkLog.logWithTag("BeldaFenSDK","微信终端响应第三方APP的参数是：{返回结果代码是："+baseResp.errCode+";返回信息是："+baseResp.errStr+"}");
        // The callback is taken from the shared binder and may be null, so each use below checks
        // it first.
        ResultCallback resultCallback = WeChatBinder.getInstance(getApplicationContext()).callback;
        switch (baseResp.errCode) {

            case BaseResp.ErrCode.ERR_SENT_FAILED:
                //微信端返回发送失败
                SdkLog.logWithTag("BeldaFenSDK","发送返回");
                if(resultCallback != null){
                    // A failed send is reported as 100108, the same code the default branch uses.
                    resultCallback.onFailed(100108);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //微信端返回用户取消
                SdkLog.logWithTag("BeldaFenSDK","发送取消");
                if(resultCallback != null){
                    // User cancellation is reported as 100106.
                    resultCallback.onFailed(100106);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //微信端返回拒绝授权
                SdkLog.logWithTag("BeldaFenSDK","发送被拒绝");
                if(resultCallback != null){
                    // Denied authorization is reported as 100107.
                    resultCallback.onFailed(100107);
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //微信端返回发送成功
                if(!(baseResp instanceof SendAuth.Resp)){
                    SdkLog.logWithTag("BeldaFenSDK","失败");
                    finish();
                    return;
                }

                // From here on the response is known to come from an authorization request.
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                //授权结果
                boolean authResult = resp.authResult;
                //返回码
                String code = resp.code;
                //微信id
                String openId = resp.openId;
                //国家
                String country = resp.country;
                //语言
                String lang = resp.lang;
                //后台服务器地址
                String url = resp.url;
                //前端随机数
                String state = resp.state;

                // 授权码不写入日志
                SdkLog.logWithTag("BeldaFenSDK","authResult:"+authResult+",code:***"+",openId:"+openId+",country:"+country+",lang:"+lang+",url:"+url+",state:"+state);
                //存储授权的返回码
                PrefsStore.getInstance(WXActivity.this).setString("code",code);
                //微信登录成功
                SdkLog.logWithTag("BeldaFenSDK","用户同意授权登录");

                {
                    //显示加载框
                    progressDialog = new ProgressDialog(this);
                    // The dialog stays up for the whole login request and is dismissed in
                    // whichever login callback runs.
                    progressDialog.setMessage("请稍候...");
                    // Tapping outside does not close the dialog, so it stays until the login
                    // finishes.
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    /**
                     *登录游戏API
                     *
                     */
                    GameApi.login(getApplicationContext(), new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            // Dismisses the dialog before finishing, then passes the success on to
                            // the stored callback.
                            TTToast.show(WXActivity.this,"登录成功");
                            progressDialog.dismiss();
                            finish();
                            if(resultCallback != null){
                                resultCallback.onSuccess();
                            }
                        }

                        @Override
                        public void onFailed(int loginErrorCode) {
                            // The login error code is shown to the user and passed on to the
                            // stored callback unchanged.
                            TTToast.show(WXActivity.this,"登录失败:loginErrorCode="+loginErrorCode);
                            progressDialog.dismiss();
                            finish();
                            if(resultCallback != null){
                                resultCallback.onFailed(loginErrorCode);
                            }
                        }
                    });
                }
                // Returns here instead of breaking, so the finish below is skipped and the
                // activity stays open until a login callback finishes it.
                return;
            default:
                // Any other error code is treated the same as a failed send and reported as
                // 100108.
                SdkLog.logWithTag("BeldaFenSDK","发送返回");
                if(resultCallback != null){
                    resultCallback.onFailed(100108);
                }
                break;
        }
        // Every branch that breaks out of the switch ends the activity here, after the callback
        // has been told.
        finish();
    }
}

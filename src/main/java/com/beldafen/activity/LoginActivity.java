/*
 * Runs startup and login before the game screen opens. Below Android Q, onCreate asks for
 * READ_PHONE_STATE and calls initialize once it is granted; on Q and later it calls initialize
 * directly. initialize shows a blocking progress dialog, binds views, wires the login button and
 * calls BeldaFenSDK.init. The init listener reports back through handler messages, 1 for success
 * and 2 for failure, so results are handled on the main thread. Success either shows the real-name
 * form or goes to openGameOrLogin, which starts the game activity when the login is valid and
 * otherwise shows the login button; failure offers retry or exit.
 */
package com.beldafen.activity;

import app.account.AccountInfo;
import app.callback.Marker;
import app.callback.ResultCallback;
import app.beldafen.api.GameApi;
import app.lottery.ads.LoginCloseListener;
import app.sdk.login.PermissionConfirmListener;
import app.lottery.ads.RealNameClickListener;
import app.util.PrefsStore;
import app.util.SdkHelper;
import app.util.SdkLog;
import app.util.WeChatBinder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldafen.R;
import com.beldafen.sdk.BeldaFenSDK;
import com.beldafen.util.TTToast;

public class LoginActivity extends Activity {
    public static final int DEFAULT_MODE = 0;
    public Button loginButton;
    public FrameLayout loginImageContainer;
    public EditText certificationNameEdit;
    public EditText idNumberEdit;
    public Button certificationConfirmButton;
    public LinearLayout certificationLayout;
    public ImageView remindImage;
    /**
     * Set from prefs in initialize and again when init succeeds; only "1" makes the success path
     * check for real-name certification.
     */
    public String certificationType = "";
    public ProgressDialog progressDialog;
    public Context context = this;
    public TextView healthGameText;
    public LinearLayout healthyGameCounselLayout;
    /**
     * Set after a WeChat login is launched; onResume clears it and re-runs openGameOrLogin once,
     * so returning to this screen after the WeChat flow continues the login.
     */
    public boolean resumePending = false;

    /**
     * The init callback handed to BeldaFenSDK.init; InitResponseHandler and BeldaFenSDK cast the
     * Marker they hold back to it.
     */
    public interface InitListener extends Marker {
        void onSuccess();

        void onError(int errorCode, String msg);
    }

    /**
     * Bound to the main looper so SDK callbacks from any thread touch views and dialogs on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // progressDialog is created in initialize() before BeldaFenSDK.init, so it exists
                // by the time any message arrives.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Re-read here instead of reusing the value from initialize, so this decision uses
                // what prefs hold after init has succeeded.
                certificationType = PrefsStore.getInstance(LoginActivity.this).getString("certificationType");
                if ("1".equals(certificationType)) {
                    PrefsStore.getInstance(context);
                    boolean certified = PrefsStore.prefs.getBoolean("whetherCertification", false);
                    if (!certified) {
                        SdkLog.logWithTag("BeldaFenSDK", "需要实名认证");
                        // The form stays on screen and RealNameClickListener takes over from its
                        // confirm button; the game is not opened from this path.
                        certificationLayout.setVisibility(android.view.View.VISIBLE);
                        remindImage.setVisibility(android.view.View.VISIBLE);
                        certificationConfirmButton.setOnClickListener(new RealNameClickListener(LoginActivity.this, LoginActivity.this));
                    } else {
                        SdkLog.logWithTag("BeldaFenSDK", "客户端告诉我不需要实名认证");
                        openGameOrLogin();
                    }
                } else {
                    SdkLog.logWithTag("BeldaFenSDK", "服务器告诉我不需要实名认证");
                    openGameOrLogin();
                }
            } else if (msg.what == 2) {
                progressDialog.dismiss();
                // An empty error text falls back to a fixed retry message. Retry calls initialize
                // again, which builds a new progress dialog, rebinds views and listeners and calls
                // BeldaFenSDK.init anew; cancel finishes the screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                String errorMsg = (String) msg.obj;
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "初始化失败，请重试";
                }
                builder.setMessage(errorMsg);
                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        initialize();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.show();
            }
        }
    };

    public final void initialize() {
        // Not cancelable by back press or outside touch, so the user waits until a handler message
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在初始化...");
        progressDialog.show();

        loginButton = findViewById(R.id.login);
        loginImageContainer = findViewById(R.id.loginImage);
        certificationNameEdit = findViewById(R.id.certificationName);
        idNumberEdit = findViewById(R.id.idNumber);
        certificationConfirmButton = findViewById(R.id.certificationConfirm);
        certificationLayout = findViewById(R.id.certificationLin);
        remindImage = findViewById(R.id.remindImg);
        PrefsStore.getInstance(this);
        // Defaults to "0" when the key is absent; the handler re-reads it after init, so this is
        // only an initial value.
        certificationType = PrefsStore.prefs.getString("certificationType", "0");
        healthGameText = findViewById(R.id.health_game);
        healthyGameCounselLayout = findViewById(R.id.healthy_game_counsel);
        healthGameText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        healthGameText.setOnClickListener(this::showHealthyGameCounsel);

        // The poster is stretched to the exact screen width and height, ignoring its aspect ratio;
        // if the asset can't be loaded the container keeps its layout background.
        Bitmap posterBitmap = SdkHelper.loadAssetBitmap("image/poster.png", this);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        if (posterBitmap != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(posterBitmap, width, height, true);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), scaled);
            loginImageContainer.setBackground(drawable);
        }

        findViewById(R.id.login).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View v) {
                // Without a login token the click only warns. An empty login type returns
                // silently, and types other than "0" and "1" show a toast.
                if (!SdkHelper.hasLoginToken()) {
                    SdkLog.logWithTag("BeldaFenSDK", "激活失败");
                    TTToast.show(LoginActivity.this, "激活没有成功，请重新打开应用");
                    return;
                }
                String loginType = AccountInfo.getInstance().loginType;
                if (TextUtils.isEmpty(loginType)) {
                    return;
                }
                switch (loginType) {
                    case "0":
                        GameApi.login(LoginActivity.this, new ResultCallback() {
                            public void onSuccess() {
                                SdkLog.logWithTag("BeldaFenSDK", "登录成功");
                                openGameOrLogin();
                            }

                            public void onFailed(int errorCode) {
                                TTToast.show(LoginActivity.this, "登录失败：" + errorCode);
                            }
                        });
                        break;
                    case "1":
                        // With WeChat already bound the flow continues directly; otherwise the
                        // WeChat login starts and resumePending makes onResume continue once the
                        // user comes back.
                        if (SdkHelper.isWeChatBound()) {
                            openGameOrLogin();
                        } else {
                            WeChatBinder.getInstance(LoginActivity.this).login();
                            resumePending = true;
                        }
                        break;
                    default:
                        TTToast.show(LoginActivity.this, "未知登录方式");
                        break;
                }
            }
        });

        // The listener only posts messages; the what codes 1 and 2 must match the cases in
        // handler.handleMessage.
        BeldaFenSDK.init(getApplication(), new InitListener() {
            public void onError(int errorCode, String msg) {
                Message errorMsg = Message.obtain();
                errorMsg.what = 2;
                errorMsg.obj = msg;
                handler.sendMessage(errorMsg);
                SdkLog.logWithTag("BeldaFenSDK", "初始化失败errCode = " + errorCode);
            }

            public void onSuccess() {
                SdkLog.logWithTag("BeldaFenSDK", "初始化成功");
                handler.sendEmptyMessage(1);
            }
        });
    }

    public void openGameOrLogin() {
        // Starts the game, finishes this screen so back does not return to it, and only then
        // starts the SDK timer; an invalid login instead reveals the login button for another
        // attempt.
        if (SdkHelper.isLoginValid()) {
            SdkLog.logWithTag("BeldaFenSDK", "登录成功，打开游戏主Activity");
            Class<?> mainActivityClass = WeChatBinder.getInstance(this).targetClass;
            // targetClass comes from WeChatBinder and must be set, or the Intent has no target.
            startActivity(new Intent(this, mainActivityClass));
            finish();
            BeldaFenSDK.startTimer();
        } else {
            loginButton.setVisibility(android.view.View.VISIBLE);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLog.logWithTag("BeldaFenSDK", "LoginActivity onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // From Android Q on, initialize runs at once without asking for the permission. Below Q it
        // runs now only if READ_PHONE_STATE is already granted. Otherwise the same request with
        // code 123 is made whether or not a rationale is suggested, and the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            SdkLog.logWithTag("BeldaFenSDK", "requestPermission");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                SdkLog.logWithTag("BeldaFenSDK", "checkSelfPermission");
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    SdkLog.logWithTag("BeldaFenSDK", "shouldShowRequestPermissionRationale");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 123);
                } else {
                    SdkLog.logWithTag("BeldaFenSDK", "requestPermissions");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 123);
                }
            } else {
                initialize();
            }
        } else {
            initialize();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            // An empty grantResults array, as when the request is interrupted, counts as denied.
            // Denial shows a dialog that can't be dismissed without choosing one of its two
            // buttons, and initialize is not run.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SdkLog.logWithTag("BeldaFenSDK", "onRequestPermissionsResult granted");
                initialize();
            } else {
                SdkLog.logWithTag("BeldaFenSDK", "onRequestPermissionsResult denied");
                new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle("警告！")
                        .setMessage("请前往设置权限中打开相关权限，否则功能无法正常运行！")
                        .setPositiveButton("确定", new PermissionConfirmListener(this))
                        .setNeutralButton("取消", new LoginCloseListener(this))
                        .show();
            }
        }
    }

    /**
     * Hides the underlined link and reveals the counsel layout in its place; nothing hides it
     * again.
     */
    private void showHealthyGameCounsel(android.view.View v) {
        healthGameText.setVisibility(android.view.View.INVISIBLE);
        healthyGameCounselLayout.setVisibility(android.view.View.VISIBLE);
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
        if (resumePending) {
            resumePending = false;
            openGameOrLogin();
        }
    }
}

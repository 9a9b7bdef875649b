/*
 * Dialog button listener that ends the login activity it was built with: onClick calls finish on
 * that activity.
 */
package app.lottery.ads;

import android.content.DialogInterface;

import com.beldafen.activity.LoginActivity;

/**
 * LoginActivity 弹框按钮监听器
 * 点击对话框按钮时，关闭整个登录Activity
 */
public class LoginCloseListener implements DialogInterface.OnClickListener {

    public final LoginActivity activity;

    public LoginCloseListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击对话框按钮事件：关闭登录Activity
     *
     * @param dialog  弹框对象
     * @param which   被点击的按钮
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which value is not checked, so every button of the dialog closes the activity.
        activity.finish();
    }

}

/*
 * A dialog button listener that sends the user from LoginActivity to the system's details page for
 * this app, where denied permissions can be granted by hand.
 */
package app.sdk.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.beldafen.activity.LoginActivity;

/**
 * LoginActivity 权限被拒弹框的“确定”按钮监听器
 * 点击后打开本应用的设置页面，让用户手动打开权限
 */
public class PermissionConfirmListener implements DialogInterface.OnClickListener {

    public final LoginActivity activity;

    public PermissionConfirmListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击对话框按钮事件：打开应用详情设置页
     *
     * @param dialog  弹框对象
     * @param which   被点击的按钮
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI names this app, so settings open on its own page rather than on a list
        // of apps.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

}

/*
 * Checks the real-name form on the login activity when submit is tapped. The name and ID number
 * are read from the activity's fields and matched against fixed patterns. On success the form is
 * hidden, the verified flag is saved and openGameOrLogin is called. On failure each invalid field
 * is cleared with its own toast.
 */
package app.lottery.ads;

import android.app.Activity;
import android.view.View;

import app.util.PrefsStore;
import app.util.SdkLog;

import com.beldafen.activity.LoginActivity;
import com.beldafen.util.TTToast;

/**
 * LoginActivity 实名认证提交按钮点击监听器
 * 当点击提交按钮时，获取姓名和身份证号码并对其进行有效性验证
 */
public class RealNameClickListener implements View.OnClickListener {

    public final LoginActivity activity;
    public final Activity context;

    public RealNameClickListener(LoginActivity activity, Activity context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * 点击实名认证提交按钮事件
     * 认证成功：隐藏认证弹框；认证失败：显示错误提示
     *
     * @param view  实名认证提交按钮
     */
    @Override
    public void onClick(View view) {
        String name = activity.certificationNameEdit.getText() + "";
        String idNumber = activity.idNumberEdit.getText() + "";
        // Accepts 2 to 6 characters, each in the range U+4E00 to U+9FA5; Latin letters, spaces or
        // a seventh character fail.
        boolean isMatchRealName = name.matches("^[\u4E00-\u9FA5]{2,6}$");
        // Accepts either an 18-character number with year prefix 18, 19 or 20 and a final digit, x
        // or X, or a 15-character all-digit number.
        boolean isMatchIDCard = idNumber.matches(
                "(^[1-8]{2}[0-9]{4}(18|19|20)[0-9]{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)[0-9]{3}[0-9xX]$)|(^[1-8]{2}[0-9]{4}[0-9]{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)[0-9]{3}$)");
        if (isMatchRealName && isMatchIDCard) {
            TTToast.show(context, "认证成功");
            SdkLog.logWithTag("BeldaFenSDK", "实名认证成功");
            activity.certificationLayout.setVisibility(View.GONE);
            activity.remindImage.setVisibility(View.GONE);
            PrefsStore.getInstance(activity.context).setBoolean("whetherCertification", true);
            activity.openGameOrLogin();
        } else {
            // Both checks run independently, so when both fields are invalid both are cleared and
            // two toasts are shown.
            if (!isMatchRealName) {
                activity.certificationNameEdit.setText("");
                TTToast.show(context, "请正确输入您的真实姓名");
            }
            if (!isMatchIDCard) {
                activity.idNumberEdit.setText("");
                TTToast.show(context, "请正确输入身份证号码");
            }
        }
    }

}

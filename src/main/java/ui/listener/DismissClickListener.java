/*
 * Closes the dialog it was built with on any click of the view it is attached to.
 */
package ui.listener;

import android.app.Dialog;
import android.view.View;

/**
 * 简单的 View 点击监听器，用于关闭传入的 Dialog。
 */
public final class DismissClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // 点击触发关闭对话框逻辑
        dialog.dismiss();
    }
}

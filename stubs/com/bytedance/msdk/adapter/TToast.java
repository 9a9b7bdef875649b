// Stand-in for the mediation ad SDK: its toast helper, shown as an Android Toast.
package com.bytedance.msdk.adapter;

import android.content.Context;
import android.widget.Toast;

public class TToast {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

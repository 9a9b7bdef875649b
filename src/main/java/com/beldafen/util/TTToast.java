/*
 * Shows toasts on the main thread from any calling thread. show posts the text to a main-looper
 * Handler, which passes it to TToast.show along with the stored context.
 */
package com.beldafen.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.msdk.adapter.TToast;

public class TTToast {

    private static Context mContext;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                TToast.show(mContext, msg.obj.toString());
            }
        }
    };

    public static void show(Context context, String text){
        // The stored context is set only while it is still null; after that, contexts passed by
        // later calls are ignored.
        if (mContext == null) {
            mContext = context;
        }
        Message message = Message.obtain();
        message.what = 1;
        message.obj = text;
        HANDLER.sendMessage(message);
    }
}

// Stand-in for the anti-cheat SDK (the real service is not available here): an init finishes at once and is
// reported to the listener on the main thread.
package net.security.device.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SecurityDevice {
    private static final SecurityDevice INSTANCE = new SecurityDevice();

    public static SecurityDevice getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, final SecurityInitListener listener) {
        Log.i("SecurityDevice", "init appKey=" + appKey);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 0: the init succeeded.
                listener.onInitFinish(0);
            }
        });
    }
}

// Stand-in for the analytics SDK's event agent (the real service is not available here): logs each event.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    /**
     * This only logs the event; the analytics SDK records it and sends it on.
     */
    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "onEvent " + eventId);
    }
}

// Stand-in for the anti-bot upload service (not available here): nothing is uploaded and its ids are unused;
// it gives DeviceInfo its context.
package lt.mo.sdk;

import android.content.Context;

public class BotGuard {
    public static void startUpload(Context context, String id, String key, String tag) {
        DeviceInfo.setContext(context.getApplicationContext());
    }
}

/*
 * Debug-gated logging helpers that write through android.util.Log only when the tag is loggable at
 * DEBUG level, splitting messages longer than 4000 characters into consecutive chunks.
 */
package app.util;

import android.util.Log;

/**
 * 日志只在对应tag开启了DEBUG级别（Log.isLoggable）时输出，
 * 比如需要显示logError的日志，则开启"BeldaFenSDK"这个tag
 */

public class SdkLog {

    public static void logDebug(String msg) {
        if (!Log.isLoggable("BeldaFenSDK", Log.DEBUG))
            return;

        final int MAX_LENGTH = 4000;

        if (msg == null) {
            Log.i("BeldaFenSDK", "msg = null");
            return;
        }

        if (msg.length() <= MAX_LENGTH) {
            Log.d("BeldaFenSDK", msg);

            return;
        }

        // 剩余的String的大小大于MAX_LENGTH
        for (int i = 0; i < msg.length(); i += MAX_LENGTH) {
            // A 9000-character message goes out as chunks 0-4000, 4000-8000 and 8000-9000.
            if (i + MAX_LENGTH < msg.length())
                Log.d("BeldaFenSDK", msg.substring(i, i + MAX_LENGTH));
            else
                Log.d("BeldaFenSDK", msg.substring(i, msg.length()));
        }
    }
    /**
     * Writes every message at error level, even though the gate checks DEBUG loggability of the
     * given tag.
     */
    public static void logWithTag(String tag, String msg) {
        if (!Log.isLoggable(tag, Log.DEBUG))
            return;

        final int MAX_LENGTH = 4000;

        if (msg == null) {
            Log.e(tag, "msg = null");
            return;
        }

        if (msg.length() <= MAX_LENGTH) {
            Log.e(tag, msg);

            return;
        }

        // 剩余的String的大小大于MAX_LENGTH
        for (int i = 0; i < msg.length(); i += MAX_LENGTH) {
            if (i + MAX_LENGTH < msg.length())
                Log.e(tag, msg.substring(i, i + MAX_LENGTH));
            else
                Log.e(tag, msg.substring(i, msg.length()));
        }
    }
    /**
     * Same as logWithTag with the fixed SDK tag, so enabling that tag at DEBUG turns on these
     * messages.
     */
    public static void logError(String msg) {
        logWithTag("BeldaFenSDK", msg);
    }


}

package lt.mo.sdk;

import android.util.Log;

/**
 * Log output of the device readings.
 */
public class Logger
{
    private static final String TAG = "DeviceInfo";

    public static void logInfo(String msg)
    {
        // String.valueOf turns a null message into "null", since Log.i needs a non-null message.
        Log.i(TAG, String.valueOf(msg));
    }
}

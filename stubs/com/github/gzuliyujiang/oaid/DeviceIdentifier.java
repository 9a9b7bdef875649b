// Stand-in for the device id library (not served here): Android id and IMEI from the platform; the vendor
// OAID service is a device service that is not present, so the OAID is "".
package com.github.gzuliyujiang.oaid;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceIdentifier {
    /** No vendor id service to connect to here: nothing to fetch ahead of time. */
    public static void register(Application application) {
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The telephony id where the app may read it, else "". */
    public static String getIMEI(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getImei();
            return imei == null ? "" : imei;
        } catch (Throwable t) {
            // From API 29 only privileged apps may read it.
            return "";
        }
    }

    public static String getOAID(Context context) {
        return "";
    }
}

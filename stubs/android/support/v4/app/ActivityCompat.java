// Stand-in for the support library's ActivityCompat (not on the classpath): hands each call to the platform.
package android.support.v4.app;

import android.app.Activity;

/**
 * Both methods need API 23, unlike the library's.
 */
public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}

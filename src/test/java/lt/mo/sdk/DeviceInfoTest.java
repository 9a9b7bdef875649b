/*
 * Checks DeviceInfo readings against values set through Robolectric shadows and against the host's
 * own files and properties. The first test fills the settings, activity manager, telephony and
 * connectivity shadows and picks resource qualifiers, then compares each getter's result. The
 * second compares file, shell, property and advertising id readings with what the running machine
 * reports. Each test calls setContext before any getter.
 */
package lt.mo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import java.nio.file.Files;
import java.nio.file.Paths;

/** A caller hands DeviceInfo its context and reads the device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /**
     * The qualifiers give mcc 460 and a normal 360 by 640 dp screen at xhdpi (320 dpi). That makes
     * the width in pixels 360 × 320 / 160 = 720, and the screen layout size for normal 2.
     */
    @Test
    @Config(qualifiers = "mcc460-w360dp-h640dp-normal-xhdpi")
    public void readingsOfTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID string lets the getter be checked for an exact value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // A value of 1 in this legacy secure setting is what isUnknownSourcesEnabled is expected
        // to report as true.
        Settings.Secure.putInt(app.getContentResolver(), "install_non_market_apps", 1);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo config = new ConfigurationInfo();
        config.reqKeyboardType = 7; // none of the known types
        // A navigation value of 2 is expected back unchanged, while the unknown keyboard type 7 is
        // expected to come back as 0.
        config.reqNavigation = 2;
        // Only the five-way flag is set, so the hard-keyboard input check below must be false.
        config.reqInputFeatures = ConfigurationInfo.INPUT_FEATURE_FIVE_WAY_NAV;
        shadowOf(am).setDeviceConfigurationInfo(config);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 shifted left by 30 is 4 GiB, or 4294967296 bytes, given as a long to avoid int
        // overflow.
        memory.totalMem = 4L << 30;
        shadowOf(am).setMemoryInfo(memory);
        // The SIM operator string is expected back as given.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network of subtype LTE is expected to report that subtype.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));

        DeviceInfo.setContext(app);
        assertEquals("9774d56d682e549c", DeviceInfo.getAndroidId());
        assertEquals(2, DeviceInfo.getScreenLayoutSize());
        assertEquals(460, DeviceInfo.getMcc());
        assertEquals(360, DeviceInfo.getSmallestScreenWidthDp());
        assertEquals(720, DeviceInfo.getScreenWidth());
        assertEquals(320, DeviceInfo.getDensityDpi());
        assertEquals(0, DeviceInfo.getKeyboardType());
        assertEquals(2, DeviceInfo.getNavigationType());
        assertTrue(DeviceInfo.hasFiveWayNavInput());
        assertFalse(DeviceInfo.hasHardKeyboardInput());
        assertEquals(4L << 30, DeviceInfo.getTotalMemory());
        assertEquals("46001", DeviceInfo.getSimOperator());
        assertTrue(DeviceInfo.isUnknownSourcesEnabled());
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, DeviceInfo.getMobileNetworkSubtype());
        // When the active network is switched to Wi-Fi, the mobile subtype reading must fall back
        // to -1.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(-1, DeviceInfo.getMobileNetworkSubtype());
    }

    /**
     * The expected values are read from the machine running the test, so it needs a Linux host
     * with /proc and /sys.
     */
    @Test
    public void readingsFromFilesShellPropertiesAndOptionalClasses() throws Exception {
        // The application context is set first, as in the other test, before any reading.
        DeviceInfo.setContext(RuntimeEnvironment.getApplication());
        // FileReader: /proc files report no length, so they are read to their end.
        assertEquals(new String(Files.readAllBytes(Paths.get("/proc/version"))),
                new String(Base64.decode(DeviceInfo.getProcVersionBase64(), Base64.NO_WRAP)));
        // The mounts reading is compared in its Base64 form with NO_WRAP, while /proc/version is
        // compared after decoding.
        assertEquals(Base64.encodeToString(Files.readAllBytes(Paths.get("/proc/mounts")), Base64.NO_WRAP),
                DeviceInfo.getMountsBase64());
        // ShellUtils: the first line of uname -a names the running kernel.
        assertTrue(DeviceInfo.getKernelVersionLine().contains(System.getProperty("os.version")));
        // FileUtils: each interface's address file, trimmed.
        assertTrue(DeviceInfo.getNetworkAddresses().contains("/sys/class/net/lo/address,00:00:00:00:00:00;"));
        // SystemProps: the hidden SystemProperties, with the default for an unset key.
        ShadowSystemProperties.override("gsm.version.baseband", "21C20B686S000C000,21C20B686S000C000");
        // The overridden property must come back verbatim, commas included.
        assertEquals("21C20B686S000C000,21C20B686S000C000", DeviceInfo.getBasebandVersion());
        // A property that is never set is expected to read as the empty string default.
        assertEquals("", DeviceInfo.getOperatorNumeric());
        // The security patch reading must equal the platform's Build value.
        assertEquals(Build.VERSION.SECURITY_PATCH, DeviceInfo.getSecurityPatch());
        // ReflectUtils: Play services' advertising id, when its classes are there.
        Context app = RuntimeEnvironment.getApplication();
        // The id and the true limit flag are the fixed values of the AdvertisingIdClient test
        // double, which must be found on the test classpath.
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", DeviceInfo.getAdvertisingId(app));
        assertTrue(DeviceInfo.isAdTrackingLimited(app));
    }
}

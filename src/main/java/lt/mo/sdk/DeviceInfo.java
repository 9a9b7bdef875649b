package lt.mo.sdk;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that read device, display, telephony, package and system values. Methods without
 * a Context parameter use the static context from setContext and throw NullPointerException if it
 * was never set. Methods that take a Context use only that one.
 */
public class DeviceInfo
{
    /**
     * Shared by every method that has no Context parameter. Each setContext call replaces it.
     */
    private static Context context;

    public static String getAndroidId()
    {
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    public static int getScreenLayoutSize()
    {
        return mapScreenLayoutSize(context.getResources().getConfiguration().screenLayout);
    }

    public static int getMcc()
    {
        return context.getResources().getConfiguration().mcc;
    }

    /**
     * Returns null both when there is no connection info and when any exception is raised, so
     * callers cannot tell the two cases apart.
     */
    public static String getWifiMacAddress()
    {
        try
        {
            WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            String macAddress;
            if (wifiInfo == null)
            {
                return null;
            }
            macAddress = wifiInfo.getMacAddress();
            return macAddress;
        }
        catch (Exception exception)
        {

        }
        return null;
    }

    /**
     * Result is the unique id bytes as Arrays.toString prints them, then vendor and version,
     * joined by "__". For example, bytes {1, -2} with vendor "V" and version "1" give "[1,
     * -2]__V__1". Returns null below API 18 or on any failure.
     */
    public static String getDrmDeviceId()
    {
        MediaDrm mediaDrm = null;
        // MediaDrm exists from API 18, so older releases return before the class is touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return null;
        }
        try
        {
            // DRM scheme UUID
            UUID uuid = new UUID(-1301668207276963122L, -6645017420763422227L);
            mediaDrm = new MediaDrm(uuid);

            byte[] deviceUniqueId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            String vendor = mediaDrm.getPropertyString(MediaDrm.PROPERTY_VENDOR);
            String version = mediaDrm.getPropertyString(MediaDrm.PROPERTY_VERSION);
            // Arrays.toString prints signed bytes, so a byte 0xFF appears as -1.
            String result = Arrays.toString(deviceUniqueId) + "__" + vendor + "__" + version;

            return result;

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        } finally {
            // The finally block runs after the result string is built, so the session is freed on
            // both the success path and the failure path.
            try {
                if (mediaDrm != null) {
                    // close() replaces release() from API 28; release() is used only below that
                    // level.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        mediaDrm.close();
                    } else {
                        mediaDrm.release();
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        return null;
    }

    public static int getReservedCountA()
    {
        return getReservedCount();
    }

    public static int getReservedCountB()
    {
        return getReservedCount();
    }

    public static int getReservedCountC()
    {
        return getReservedCount();
    }

    public static int getReservedCount()
    {
        return 0;
    }

    public static int getTouchScreenType()
    {
        // This returns the raw reqTouchScreen value. Keyboard and navigation types are passed
        // through a mapping instead.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqTouchScreen;
    }

    public static int getKeyboardType()
    {
        return mapKeyboardType( ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqKeyboardType);
    }

    public static int getNavigationType()
    {
        return mapNavigationType( ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqNavigation);
    }

    public static int getInputFeatures()
    {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqInputFeatures;
    }

    public static int getSmallestScreenWidthDp()
    {
        // smallestScreenWidthDp exists from API 13; -1 marks older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            return context.getResources().getConfiguration().smallestScreenWidthDp;
        }
        return -1;
    }

    public static String getLocaleVariant()
    {
        return Locale.getDefault().getVariant();
    }

    public static int getDensityDpi()
    {
        // Each display getter fills a fresh DisplayMetrics from the default display, so values
        // follow the orientation at the moment of the call.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.densityDpi;
    }

    public static float getXdpi()
    {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.xdpi;
    }

    public static float getYdpi()
    {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.ydpi;
    }

    public static int getScreenWidth()
    {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight()
    {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static String getDisplayMetricsJson()
    {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics reports the full physical size including system decorations, so these
        // sizes can be larger than those from getScreenWidth and getScreenHeight, which use
        // getMetrics.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        JSONObject json = new JSONObject();
        // put throws for non-finite doubles. If it throws, the keys added before the failure are
        // still returned.
        try
        {
            json.put("widthPixels",displayMetrics.widthPixels);
            json.put("heightPixels",displayMetrics.heightPixels);
            json.put("densityDpi",displayMetrics.densityDpi);
            json.put("density",displayMetrics.density);
            json.put("scaledDensity",displayMetrics.scaledDensity);
            json.put("xdpi",displayMetrics.xdpi);
            json.put("ydpi",displayMetrics.ydpi);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
        return json.toString();
    }

    public static int getGlEsVersionCode()
    {
        return ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion;
    }

    public static boolean isLowRamDevice2()
    {
        // isLowRamDevice exists from API 19; earlier releases report false.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
        {
            return ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
        }
        return false;
    }

    public static long getTotalMemory()
    {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem exists from API 16; -1 marks older releases. getMemoryInfo still runs on every
        // level.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
        {
            return memoryInfo.totalMem;
        }
        return -1;
    }

    /**
     * Free blocks on the data partition. Multiply by getBlockSize for bytes: 1000 blocks of 4096
     * bytes is 4096000 bytes.
     */
    public static long getAvailableBlocks()
    {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBlocksLong();
    }

    /**
     * Maps the size bits to 1..4 for small..xlarge, and undefined or unknown sizes to 0.
     */
    public static int mapScreenLayoutSize(int screenLayout)
    {
        // The mask drops the long and layout-direction bits, so a normal long screen still maps to
        // 2.
        switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return 1;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return 2;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return 3;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return 4;
            default:
                return 0;
        }
    }

    public static int getGlEsVersion(ActivityManager activityManager)
    {
        return activityManager.getDeviceConfigurationInfo().reqGlEsVersion;
    }

    public static int getScreenLayoutFromResources(Resources resources)
    {
        return resources.getConfiguration().screenLayout;
    }

    /**
     * Reads the file directly first. Only when that gives null or empty text does it retry with a
     * shell cat of the same path, keeping the first output line. May still return null.
     */
    public static String getSocSerialNumber()
    {
        String socSerialNumber = null;
        try
        {
            socSerialNumber = FileReader.readText(new File("/sys/devices/soc0/serial_number"), 0, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(socSerialNumber))
        {
            List<String> socSerialNumberLines = ShellUtils.ShellExec.exec("cat /sys/devices/soc0/serial_number");
            if (socSerialNumberLines != null && socSerialNumberLines.size() > 0)
            {
                socSerialNumber = socSerialNumberLines.get(0);
            }

        }
        System.out.println("socSerialNumber::" + socSerialNumber);
        return socSerialNumber;
    }

    /**
     * Each signature is Base64 without line breaks followed by "~", so two signatures give "A~B~".
     * On a failure such as an unknown package, it returns whatever was appended before the
     * failure.
     */
    public static String getSignaturesHash(Context context, String packageName) {
        StringBuffer sb = new StringBuffer();
        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            for (int i = 0; i < signatures.length; i++)
            {
                sb.append(Base64.encodeToString(signatures[i].toByteArray(), Base64.NO_WRAP) + "~");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Tries getInstance twice and returns null if both attempts fail. Callers must check for null.
     */
    public static MessageDigest getMessageDigest(String algorithm) {
        for (int i=0; i<2; i++) {
            try {
                return MessageDigest.getInstance(algorithm);
            }
            catch (Throwable ex) {
            }
        }
        return null;
    }

    /**
     * Call this before any method that relies on the static context.
     */
    public static void setContext(Context context) {
        DeviceInfo.context = context;
    }

    public static String getBlankValue()
    {
        return "";
    }

    /**
     * Runs getprop and returns its whole output as Base64 without line breaks, one property per
     * line, each line ending in '\n'. On failure it encodes whatever was read before the failure.
     */
    public static String getSystemPropertiesBase64() {
        StringBuffer output = new StringBuffer();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            try (LineNumberReader lineNumberReader = new LineNumberReader(inputStreamReader)) {
                String line;
                while ((line = lineNumberReader.readLine()) != null) {
                    output.append(line).append('\n');
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // destroy runs on every path once the process was started, including when reading
            // throws.
            if (process != null) {
                process.destroy();
            }
        }
        return Base64.encodeToString(output.toString().getBytes(), Base64.NO_WRAP);
    }

    public static JSONObject getPlaceholderJson()
    {
        return null;
    }

    /**
     * Logs every IPv4 and IPv6 address of every interface and always returns null.
     */
    public static String logNetworkInterfaces() {

        try {

            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // getHostName can do a reverse DNS lookup, so this loop can block on the
                    // network.
                    String hostName = address.getHostName();
                    if (address instanceof Inet4Address) {
                        Logger.logInfo("getNetworkInterfaces Inet4Address: " + address.getHostAddress() + "[ " + hostName + " ]");
                    } else if (address instanceof Inet6Address) {
                        Logger.logInfo("getNetworkInterfaces Inet6Address: " + address.getHostAddress() + "[" + address.getHostName() + "]");
                    }
                }
            }


        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getHttpUserAgent() {
        return System.getProperty("http.agent");
    }

    /**
     * Uses the static context; callers wrap it so telephony failures become their fallback value.
     */
    private static TelephonyManager getTelephonyManager() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /**
     * Returns -1 when the telephony call throws.
     */
    public static int getPhoneType2()
    {
        try
        {
            return getTelephonyManager().getPhoneType();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return -1;
    }

    public static long getBlockSize()
    {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getBlockSizeLong();
    }

    public static String[] getSystemSharedLibraries()
    {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getSystemSharedLibraryNames();
    }

    /**
     * Each entry has the form "name:reqGlEsVersion:flags", for example
     * "android.hardware.wifi:0:0".
     */
    public static String[] getSystemFeatures()
    {
        PackageManager packageManager = context.getPackageManager();
        FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();
        ArrayList<String> systemFeaturesList = new ArrayList<String>();

        for (int i = 0; i < featureInfos.length; i++) {
            // Entries without a name describe only an OpenGL ES version and are left out.
            if (TextUtils.isEmpty(featureInfos[i].name))
                continue;
            systemFeaturesList.add(featureInfos[i].name + ":" + featureInfos[i].reqGlEsVersion + ":" + featureInfos[i].flags);
        }
        String[] systemFeatures = new String[systemFeaturesList.size()];
        for (int i = 0; i < systemFeaturesList.size(); i++) {
            systemFeatures[i] = systemFeaturesList.get(i);
        }
        // Sorting makes the order the same across calls, whatever order the package manager
        // returns.
        Arrays.sort(systemFeatures, 0, systemFeatures.length);
        return systemFeatures;
    }

    public static boolean hasFiveWayNavInput() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // Any set bit in the mask makes this true.
        return ((configurationInfo.reqInputFeatures & ConfigurationInfo.INPUT_FEATURE_FIVE_WAY_NAV) > 0);
    }

    public static boolean hasHardKeyboardInput() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        return ((configurationInfo.reqInputFeatures & ConfigurationInfo.INPUT_FEATURE_HARD_KEYBOARD) > 0);
    }

    public static String getNetworkOperator2()
    {
        try
        {
            return getTelephonyManager().getNetworkOperator();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    public static String getNetworkOperatorName2()
    {
        try
        {
            return getTelephonyManager().getNetworkOperatorName();
        }
        catch (Throwable t)
        {

        }
        return null;
    }

    /**
     * Checks the permission for the given context's own package. Any exception counts as not
     * granted.
     */
    private static boolean hasPermission(Context context, String permission)
    {
        try
        {
            return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
        catch (Throwable t)
        {

        }
        return false;
    }

    /**
     * The serial is read only when READ_PHONE_STATE is granted. Otherwise, or when the read
     * throws, this returns null.
     */
    public static String getSimSerialNumber2()
    {
        try
        {
            if (hasPermission(context, "android.permission.READ_PHONE_STATE"))
                return getTelephonyManager().getSimSerialNumber();
        }
        catch (Throwable t)
        {

        }
        return null;
    }

    public static String getNetworkCountryIso2()
    {
        try
        {
            return getTelephonyManager().getNetworkCountryIso();
        }
        catch (Throwable t)
        {

        }
        return null;
    }

    public static String getSimOperator()
    {
        try
        {
            return getTelephonyManager().getSimOperator();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    public static String getSimOperatorName()
    {
        try
        {
            return getTelephonyManager().getSimOperatorName();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    public static String getSimCountryIso()
    {
        try
        {
            return getTelephonyManager().getSimCountryIso();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    // Subtype of the active network when it is a connected mobile network, else -1
    public static int getMobileNetworkSubtype()
    {
        try
        {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // A missing, disconnected or non-mobile active network gives -1, the same as a
            // failure.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                return activeNetworkInfo.getSubtype();
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return -1;
    }

    public static String getCurrentLocale()
    {
        return Locale.getDefault().toString();
    }

    public static String getTimeZoneId()
    {
        return TimeZone.getDefault().getID();
    }

    /**
     * Unlike the other telephony getters, this one lets exceptions reach the caller.
     */
    public static int getSimState()
    {
        return getTelephonyManager().getSimState();
    }

    public static String getRadioVersion()
    {
        return Build.getRadioVersion();
    }

    public static String getBuildDisplay()
    {
        return Build.DISPLAY;
    }

    public static String getBuildHost()
    {
        return Build.HOST;
    }

    public static String getBuildRadio()
    {
        return Build.RADIO;
    }

    public static String getBuildTags()
    {
        return Build.TAGS;
    }

    public static String getBuildType()
    {
        return Build.TYPE;
    }

    public static String getBuildUser()
    {
        return Build.USER;
    }

    public static String getCodename()
    {
        return Build.VERSION.CODENAME;
    }

    public static String getIncrementalVersion()
    {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getReleaseVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion()
    {
        return Build.VERSION.SDK;
    }

    public static String getBoardName()
    {
        return Build.BOARD;
    }

    public static String[] getAssetLocales()
    {
        return context.getAssets().getLocales();
    }

    public static String getDefaultLocale()
    {
        return Locale.getDefault().toString();
    }

    public static String getBasebandVersion()
    {
        return SystemProps.get("gsm.version.baseband", "");
    }

    public static String getOperatorNumeric()
    {
        return SystemProps.get("gsm.operator.numeric", "");
    }

    public static String getSecurityPatch()
    {
        return SystemProps.get("ro.build.version.security_patch", "");
    }

    public static String getGlExtensions()
    {
        return GLES10.glGetString(GLES10.GL_EXTENSIONS);
    }

    /**
     * Writes one record per package:
     * "name,system|user,versionCode,versionName,firstInstallTime,signatures,lastUpdateTime;". For
     * example, "a.b,user,3,1.0,1000,X~,2000;". Any failure returns null and drops the records
     * built so far.
     */
    public static String getInstalledPackagesInfo()
    {
        List<PackageInfo> packageInfoList = null;
        try
        {
            PackageManager packageManager = context.getPackageManager();
            packageInfoList = packageManager.getInstalledPackages(0);

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < packageInfoList.size(); i++)
            {
                PackageInfo packageInfo = packageInfoList.get(i);
                // The signature field holds only Base64 characters and "~", so it never contains
                // the "," or ";" separators.
                String signatureHash = getSignaturesHash(context, packageInfo.packageName);
                long firstInstallTime = packageInfo.firstInstallTime;
                long updateTime = packageInfo.lastUpdateTime;
                // Updated system apps keep FLAG_SYSTEM, so they are reported as "system" too.
                boolean isSystemApp = ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM);
                sb.append(packageInfo.packageName + "," + (isSystemApp ?"system":"user") + "," + packageInfo.versionCode + "," + packageInfo.versionName + "," + firstInstallTime + "," + signatureHash + "," + updateTime + ";");

            }
            return sb.toString();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Every locale is followed by ";", including the last one.
     */
    public static String getAvailableLocalesList()
    {
        StringBuffer locales = new StringBuffer();
        Locale[] arrayLocale = Locale.getAvailableLocales();
        for (int i = 0; i < arrayLocale.length; i++) {
            locales.append(arrayLocale[i].toString() + ";");
        }
        return locales.toString();
    }

    public static int getProcessorCount()
    {
        return Runtime.getRuntime().availableProcessors();
    }

    public static float getDensity(Context context)
    {
        return context.getResources().getDisplayMetrics().density;
    }

    public static boolean isUnknownSourcesEnabled()
    {
        ContentResolver contentResolver = context.getContentResolver();
        boolean unknownSourcesEnabled = false;
        // The code reads Settings.Global from API 17 to 20 and Settings.Secure on all other
        // levels. A missing value counts as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            unknownSourcesEnabled = (1 == Settings.Global.getInt(contentResolver, "install_non_market_apps", 0));
        }
        else
        {
            unknownSourcesEnabled = (1 == Settings.Secure.getInt(contentResolver, "install_non_market_apps", 0));
        }
        return unknownSourcesEnabled;
    }

    public static String getIso3Language()
    {
        return context.getResources().getConfiguration().locale.getISO3Language();
    }

    /**
     * Gives the same results as mapKeyboardType: undefined and unknown values both map to 0.
     */
    public static int mapKeyboardTypeLegacy(int keyboardType)
    {
        switch(keyboardType)
        {
            case Configuration.KEYBOARD_UNDEFINED:
                return 0;
            case Configuration.KEYBOARD_NOKEYS:
                return 1;
            case Configuration.KEYBOARD_QWERTY:
                return 2;
            case Configuration.KEYBOARD_12KEY:
                return 3;
            default:
                return 0;
        }
    }

    public static int getKeyboardTypeRaw(ActivityManager activityManager)
    {
        return activityManager.getDeviceConfigurationInfo().reqKeyboardType;
    }

    public static int getNavigationFromResources(Resources resources)
    {
        return resources.getConfiguration().navigation;
    }

    public static int getTimeZoneRawOffset()
    {
        return TimeZone.getDefault().getRawOffset();
    }

    public static String getMountsBase64()
    {
        try
        {
            // Returns null on any read or encoding failure.
            return Base64.encodeToString(FileReader.readBytes("/proc/mounts"), Base64.NO_WRAP).replace("\n", "");
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Maps NOKEYS, QWERTY and 12KEY to 1..3; undefined and unknown values map to 0.
     */
    public static int mapKeyboardType(int keyboardType)
    {
        switch(keyboardType)
        {
            case Configuration.KEYBOARD_NOKEYS:
                return 1;
            case Configuration.KEYBOARD_QWERTY:
                return 2;
            case Configuration.KEYBOARD_12KEY:
                return 3;
            default:
                return 0;
        }
    }

    public static int getNavigationRaw(ActivityManager activityManager)
    {
        return activityManager.getDeviceConfigurationInfo().reqNavigation;
    }

    public static String getMemInfoBase64()
    {
        try
        {
            return Base64.encodeToString(FileReader.readBytes("/proc/meminfo"), Base64.NO_WRAP).replace("\n", "");
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    public static String getAssetLocalesString(Context context)
    {
        return Arrays.toString(context.getAssets().getLocales());
    }

    /**
     * Maps NONAV..WHEEL to 1..4; undefined and unknown values map to 0.
     */
    private static int mapNavigationType(int navigation)
    {
        switch (navigation) {
            case Configuration.NAVIGATION_NONAV:
                return 1;
            case Configuration.NAVIGATION_DPAD:
                return 2;
            case Configuration.NAVIGATION_TRACKBALL:
                return 3;
            case Configuration.NAVIGATION_WHEEL:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Only IOException is caught. On that exception the result is null.
     */
    public static String getGpuModel() {
        String gpuModel = null;

        try {
            gpuModel = FileReader.readText(new File("/sys/class/kgsl/kgsl-3d0/gpu_model"), 0, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return gpuModel;
    }

    /**
     * Returns the sensors as JSON objects joined by ";", or null on failure. Fields are added only
     * on the API levels where their getters exist.
     */
    public static String getSensorsJson(Context context){
        List<Sensor> sensors = null;
        try {
            SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
            if (sensors != null)
            {
                StringBuffer sensorsStringBuffer = new StringBuffer();
                for (int i = 0; i < sensors.size(); i++) {

                    Sensor sens = sensors.get(i);
                    JSONObject sensorJson = new JSONObject();
                    try
                    {
                        sensorJson.put("name", sens.getName());
                        sensorJson.put("type", sens.getType());
                        sensorJson.put("vendor", sens.getVendor());
                        sensorJson.put("maxRange", sens.getMaximumRange());
                        sensorJson.put("power", sens.getPower());
                        sensorJson.put("version", sens.getVersion());
                        sensorJson.put("resolution", sens.getResolution());
                        sensorJson.put("minDelay", sens.getMinDelay());

                        sensorJson.put("fifoReservedEventCount", sens.getFifoReservedEventCount());
                        sensorJson.put("fifoMaxEventCount", sens.getFifoMaxEventCount());


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            sensorJson.put("id", sens.getId());
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
                        {
                            sensorJson.put("stringType", sens.getStringType());
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            sensorJson.put("reportingMode", sens.getReportingMode());
                            sensorJson.put("maxDelay", sens.getMaxDelay());
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        {
                            sensorJson.put("highestDirectReportRateLevel", sens.getHighestDirectReportRateLevel());
                        }

                        // The last sensor gets no separator, giving "{...};{...}". If the last
                        // sensor's JSON fails, the output ends with ";" instead.
                        sensorsStringBuffer.append(i==sensors.size()-1?(sensorJson.toString()):(sensorJson.toString() + ";"));
                    }
                    catch (Exception e)
                    {
                        // A sensor whose JSON fails is skipped and the loop continues.
                        e.printStackTrace();
                    }
                }
                return sensorsStringBuffer.toString();
            }
        }
        catch (Exception e)
        {

        }
        return null;
    }

    /**
     * Returns "path,content;" for each non-empty address file under /sys/class/net. Returns empty
     * text when nothing is readable.
     */
    public static String getNetworkAddresses()
    {
        File nets = new File("/sys/class/net");
        final ArrayList<File> addressFiles = new ArrayList<File>();
        // The filters only collect the non-empty "address" files of every interface
        nets.listFiles(new FileFilter() {
            public boolean accept(File interfaceDir) {
                interfaceDir.listFiles(new FileFilter() {
                    public boolean accept(File file) {
                        if ("address".equals(file.getName()) && file.length() > 0) {
                            if (file.length() > 0) {
                                addressFiles.add(file);
                            }
                            return true;
                        }
                        return false;
                    }
                });
                // The arrays returned by listFiles are discarded; only the additions to
                // addressFiles matter.
                return false;
            }
        });

        StringBuffer addressesStringBuffer = new StringBuffer();
        for (int i = 0; i < addressFiles.size(); i++) {
            File addressFile = addressFiles.get(i);
            String address = FileUtils.readFile(addressFile, "utf-8");
            if (!TextUtils.isEmpty(address))
            {
                addressesStringBuffer.append(addressFile.getPath() + "," + address + ";");
            }
        }
        return addressesStringBuffer.toString();
    }

    /**
     * Above API 19 this uses WebSettings. Otherwise it builds a WebView, first preparing a Looper
     * on threads that lack one, because WebView construction needs one. Returns null on any
     * failure.
     */
    public static String getWebViewUserAgent(Context context)
    {
        try
        {
            if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT)
            {
                return WebSettings.getDefaultUserAgent(context);
            }
            else
            {
                if (Looper.myLooper() == null)
                {
                    Looper.prepare();
                }
                return new WebView(context).getSettings().getUserAgentString();
            }
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps the first output line, trimmed, even if that line is blank. Returns null when there is
     * no output or the command fails.
     */
    public static String getWlan0Address()
    {
        String addr = null;
        Process process = null;
        try
        {
            process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            try (LineNumberReader reader = new LineNumberReader(inputStreamReader)) {
            String line = "";
            // The loop ends as soon as any line is read or the stream is exhausted.
            while(addr==null && line!=null)
            {
                line = reader.readLine();
                if(line!=null)
                {
                    addr = line.trim();
                }
            }
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        finally
        {
            if (process != null)
            {
                process.destroy();
            }
        }
        return addr;
    }

    /**
     * Reflection lets this run when the Play services ads library is absent; a missing class gives
     * null. getAdvertisingIdInfo throws on the main thread, which also gives null here.
     */
    public static String getAdvertisingId(Context context)
    {
        try
        {
            Class<?> advIdClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = ReflectUtils.invoke(null, advIdClient, "getAdvertisingIdInfo", new Class[]{Context.class}, new Object[]{context});
            return (String) ReflectUtils.invoke(info, null, "getId", new Class[]{}, new Object[]{});
        }
        catch(Throwable t)
        {

        }
        return null;
    }

    public static String getCpuInfoBase64()
    {
        try
        {
            return Base64.encodeToString(FileReader.readBytes("/proc/cpuinfo"), Base64.NO_WRAP);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Failure returns false, the same value as tracking not limited.
     */
    public static boolean isAdTrackingLimited(Context context)
    {
        try
        {
            Class<?> advIdClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = ReflectUtils.invoke(null, advIdClient, "getAdvertisingIdInfo", new Class[]{Context.class}, new Object[]{context});
                   // Unboxing a null result throws NullPointerException, which the catch turns
                   // into false.
                   return (boolean) ReflectUtils.invoke(info, null, "isLimitAdTrackingEnabled", new Class[]{}, new Object[]{});
        }
        catch(Throwable t)
        {

        }
        return false;
    }

    /**
     * Returns the first line of "uname -a" output, or empty text when there is no output or the
     * command fails.
     */
    public static String getKernelVersionLine()
    {
        try
        {
            List<String> result = ShellUtils.ShellExec.exec("uname -a");
            if (result != null && result.size() > 0)
            {
                return result.get(0);
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        return "";
    }

    /**
     * Returns one JSON object per network from getAllNetworks, or null below API 21.
     */
    public static JSONArray getNetworksInfo(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            Network[] networks = connectivityManager.getAllNetworks();
            JSONArray jsonArray = new JSONArray();
            for (int i =0; i< networks.length; i++)
            {
                JSONObject jsonObject = new JSONObject();
                try
                {
                    NetworkInfo netInfo = connectivityManager.getNetworkInfo(networks[i]);
                    jsonObject.put("typeName", netInfo.getTypeName());
                    jsonObject.put("subTypeName", netInfo.getSubtypeName());
                    jsonObject.put("Reason", netInfo.getReason());
                    jsonObject.put("type", netInfo.getType());
                    jsonObject.put("subType", netInfo.getSubtype());
                    jsonObject.put("ExtraInfo", netInfo.getExtraInfo());
                }
                catch(Throwable t)
                {
                    t.printStackTrace();
                }

                // Objects left partial or empty by a failure are still added, so the array length
                // always equals the network count.
                jsonArray.put(jsonObject);
            }
            return jsonArray;
        }
        else
        {
            return null;
        }
    }

    public static String getProcVersionBase64()
    {
        try
        {
            String procVersion = FileReader.readText(new File("/proc/version"), 0, null);
            // Writes the encoded value to standard output as well as returning it.
            System.out.println("getProcVersion\n" + Base64.encodeToString(procVersion.getBytes(), Base64.NO_WRAP));
            return Base64.encodeToString(procVersion.getBytes(), Base64.NO_WRAP);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    public static String getOtaCertsBase64()
    {
        try
        {
            // Returns the whole archive as Base64 without line breaks, or null if it cannot be
            // read.
            return Base64.encodeToString(FileReader.readBytes("/system/etc/security/otacerts.zip"), Base64.NO_WRAP);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
        }
        return null;
    }

    public static String getBuildSerial()
    {
        try
        {
            // From API 26 getSerial is used, which throws without READ_PHONE_STATE. That
            // exception, like any other here, gives null.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
            {
                return Build.getSerial();
            }
            else
            {
                return Build.SERIAL;
            }
        }
        catch (Throwable t)
        {

        }
        return null;
    }

    /**
     * Computes a SHA-1 per archive entry and joins the Base64 digests in entry order with no
     * separator. Each 20-byte digest is 28 characters, so three entries give 84 characters.
     * Returns null on any failure.
     */
    public static String getOtaCertsDigest()
    {
        try
        {
            StringBuffer digestStringBuffer = new StringBuffer();
            try (ZipFile zipFile = new ZipFile("/system/etc/security/otacerts.zip")) {
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            // The buffer is shared across entries, but each entry gets its own digest, so contents
            // never mix.
            byte[] buf = new byte[2048];
            while (zipEntries.hasMoreElements()) {
                ZipEntry zipEntry = zipEntries.nextElement();
                try (InputStream inputStream = zipFile.getInputStream(zipEntry)) {
                MessageDigest md = getMessageDigest("SHA-1");
                // If SHA-1 is unavailable, the entry adds nothing.
                if (md != null)
                {
                    int len = 0;
                    // Reading stops at end of stream (-1) and also on a zero-length read.
                    while ((len = inputStream.read(buf)) > 0) {
                        md.update(buf, 0, len);
                    }
                    digestStringBuffer.append(Base64.encodeToString(md.digest(), Base64.NO_WRAP));
                }
                }
            }
            }
            return digestStringBuffer.toString();
        }
        catch(Throwable t)
        {

        }
        return null;
    }
}

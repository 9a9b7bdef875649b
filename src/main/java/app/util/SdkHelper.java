/*
 * Static helpers used by the ad and account code. They read manifest meta-data, build a
 * device-info JSON object, initialize the ad mediation SDK once, check login state, send a
 * blocking JSON POST, and show ads by stored percentage rates. They also save bitmaps to the media
 * store and handle small view, asset and unit conversions. Ad ids, rates and user ids are read
 * from PrefsStore, so they must be stored there before initAdSdk or showAdsByRate run. Login
 * checks read the AccountInfo singleton, while isWeChatBound and hasAdCache read the RewardData
 * singleton.
 */
package app.util;

import app.account.AccountInfo;
import app.account.PrivacyConfig;
import app.ad.interstitial.BannerAdManager;
import app.ad.interstitial.FeedAdLoader;
import app.ad.interstitial.InterstitialAdManager;
import app.reward.RewardData;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.beldafen.sdk.BeldaFenSDK;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class SdkHelper {

    public static Context appContext;
    public static Activity currentActivity;
    /**
     * Set only after the mediation SDK has been initialized; initAdSdk returns at once while it is
     * true.
     */
    public static boolean sdkInitialized = false;

    /**
     * Returns the trimmed string form of a manifest meta-data value, so an integer declared there
     * comes back as its decimal text. The result is an empty string when the context is null, the
     * key is empty, the value is absent or the lookup throws.
     */
    public static String getMetaData(Context context, String key) {
        if (context == null) {
            SdkLog.logWithTag("BeldaFenSDK", "context is null");
            return "";
        } else if (TextUtils.isEmpty(key)) {
            SdkLog.logWithTag("BeldaFenSDK", "key is null");
            return "";
        }

        Object value;

        try {
            //获取xml配置文件中对应key的值
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                value = applicationInfo.metaData.get(key);
                if (value != null) {
                    return value.toString().trim();
                }
            }
        } catch (Throwable e) {
            SdkLog.logWithTag("BeldaFenSDK", key + "-->" + e.getMessage());
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static JSONObject collectDeviceInfo(Context context) {
        JSONObject deviceInfoJo = new JSONObject();
        /*
         * 应用相关
         */
        // android id
        deviceInfoJo.put("android_id", DeviceIdentifier.getAndroidID(context));
        deviceInfoJo.put("android_version", Build.VERSION.SDK_INT);
        deviceInfoJo.put("os_version", Build.VERSION.RELEASE);
        //获取应用包信息
        PackageInfo packageInfo = null;
        try {
            // GET_SIGNATURES is needed for packageInfo.signatures below; if the package is not
            // found, the signature, version and install-time keys are left out entirely.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException ex) {

        }

        if (packageInfo != null) {
            //获取应用签名的SHA1
            String signatureSha1 = "";
            try {
                // Only the first signing certificate is hashed.
                byte[] cert = packageInfo.signatures[0].toByteArray();
                MessageDigest md = MessageDigest.getInstance("SHA1");
                byte[] publicKey = md.digest(cert);
                StringBuilder hexString = new StringBuilder();
                for (byte aPublicKey : publicKey) {
                    // Each digest byte becomes two upper-case hex digits followed by a colon: -1
                    // gives FF:, 10 gives 0A:, so the result ends with a trailing colon.
                    String appendString = Integer.toHexString(0xFF & aPublicKey)
                            .toUpperCase(Locale.US);

                    if (appendString.length() == 1)
                        hexString.append("0");
                    hexString.append(appendString);
                    hexString.append(":");
                }
                signatureSha1 = hexString.toString();
            } catch (Exception e) {

            }
            // Written even when hashing fails, and then it holds an empty string.
            deviceInfoJo.put("app_signature", signatureSha1);
            //获取应用版本号
            deviceInfoJo.put("app_version", packageInfo.versionCode);
            deviceInfoJo.put("app_versionName", packageInfo.versionName);

            // Milliseconds since the epoch at which the package was first installed.
            deviceInfoJo.put("firstInstallTime", packageInfo.firstInstallTime);
        }


        // 渠道id
        deviceInfoJo.put("channel_id", getMetaData(context, "CHANNEL_ID"));
        //获取游戏Id
        deviceInfoJo.put("game_id", getMetaData(context, "GAME_ID"));
        //调试标志
        deviceInfoJo.put("debug", getMetaData(context, "DEBUG"));
        /*
         * 硬件相关
         */
        // 基带开发板设计名

        deviceInfoJo.put("device_board", Build.BOARD);
        // 手机品牌
        deviceInfoJo.put("device_brand", Build.BRAND);
        // 设备制造商
        deviceInfoJo.put("device_manufacturer", Build.MANUFACTURER);
        // 获取手机型号
        deviceInfoJo.put("device_model", Build.MODEL);
        // 机器名称
        deviceInfoJo.put("device_name", Build.DEVICE);
        // 系统增量版本号
        deviceInfoJo.put("incremental", Build.VERSION.INCREMENTAL);
        // 系统的语言首选项的语言码。
        deviceInfoJo.put("language", Locale.getDefault().getLanguage());
        //当前地区
        deviceInfoJo.put("country", Locale.getDefault().getCountry());


        // 获取mac
        String mac = "";
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // A missing connection info or address leaves mac as an empty string.
        if (connectionInfo != null && connectionInfo.getMacAddress() != null) {
            mac = connectionInfo.getMacAddress().trim();
        }
        deviceInfoJo.put("mac", mac);
        Resources localResources = context.getResources();
        if (localResources != null) {
            //获取分辩率
            DisplayMetrics metrics = localResources.getDisplayMetrics();
            if (metrics != null) {
                // Reported as width*height in pixels, for example 1080*2340.
                deviceInfoJo.put("resolution", metrics.widthPixels + "*" + metrics.heightPixels);
            }
            //获取移动国家码+移动网络码
            Configuration configuration = localResources.getConfiguration();
            if (configuration != null) {
                String mccmnc = "";
                // A single-digit mobile network code is zero-padded: mcc 460 with mnc 1 gives
                // 46001, while mnc 11 gives 46011.
                if (configuration.mnc < 10) {
                    mccmnc = configuration.mcc + "0" + configuration.mnc;
                } else {
                    mccmnc = configuration.mcc + "" + configuration.mnc;
                }
                deviceInfoJo.put("mccmnc", mccmnc);
            }

        }
        //获取网络信息
        String networkStr = "Unknown";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // With no active network, or one that is not available, the value stays Unknown.
            if (info != null && info.isAvailable()) {
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo != null) {
                    NetworkInfo.State state = wifiInfo.getState();
                    if (state != null) {
                        // Connecting counts the same as connected, for Wi-Fi here and for mobile
                        // below.
                        if (state == NetworkInfo.State.CONNECTED
                                || state == NetworkInfo.State.CONNECTING) {
                            networkStr = "WiFi";
                        }
                    }
                }
                // WiFi未连接时再检查移动网络
                if (!"WiFi".equals(networkStr)) {
                    NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (netInfo != null) {
                        NetworkInfo.State state = netInfo.getState();
                        String netType = netInfo.getSubtypeName();
                        if (state != null) {
                            if (state == NetworkInfo.State.CONNECTED
                                    || state == NetworkInfo.State.CONNECTING) {
                                // The generation comes from the active network's subtype, while
                                // the connected check above uses the mobile network's state.
                                switch (info.getSubtype()) {
                                    //4G
                                    case TelephonyManager.NETWORK_TYPE_LTE: {
                                        networkStr = "4G";
                                        break;
                                    }

                                    //3G
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD: {
                                        networkStr = "3G";
                                        break;
                                    }
                                    //2G
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_IDEN: {
                                        networkStr = "2G";
                                        break;
                                    }
                                    default:
                                        // Subtypes not listed are matched by subtype name; any
                                        // other name leaves the value Unknown.
                                        if (netType.equalsIgnoreCase("TD-SCDMA")
                                                || netType.equalsIgnoreCase("WCDMA")
                                                || netType.equalsIgnoreCase("CDMA2000")) {
                                            networkStr = "3G";
                                        }
                                        break;

                                }
                            }
                        }
                    }
                }
            }
        }
        deviceInfoJo.put("network_type", networkStr);
        String oaid = "";
        String imei = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            imei = DeviceIdentifier.getIMEI(context);
            oaid = DeviceIdentifier.getOAID(context);
            //android 10 以下oaid赋值给imei，imei赋值给oaid
            deviceInfoJo.put("oaid", imei);
            deviceInfoJo.put("imei", oaid);
        } else {
            // From Android 10 on, each identifier is stored under its own key.
            oaid = DeviceIdentifier.getOAID(context);
            imei = DeviceIdentifier.getIMEI(context);
            deviceInfoJo.put("oaid", oaid);
            deviceInfoJo.put("imei", imei);
        }
        deviceInfoJo.put("package_name", context.getPackageName());
        //isPad
        boolean isPad = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Diagonal in inches from pixels divided by dpi: 1080 px wide and 1920 px tall at 400 dpi
        // give sqrt(2.7^2 + 4.8^2), about 5.51, below the 7-inch threshold.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        // A device counts as a pad when its screen layout size is large or bigger, or when its
        // diagonal reaches 7 inches.
        isPad = isPad || screenInches >= 7.0;
        deviceInfoJo.put("isPad",isPad);
        //sdk_type
        deviceInfoJo.put("sdk_type", "Android");
        // 获取无障碍服务状态
        int accessibilityEnabled = 0;
        try {
            // When the setting is absent, accessibilityEnabled stays 0.
            accessibilityEnabled = android.provider.Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {

        }
        String accessibilityService = "";
        // The enabled service list is added only when accessibility is on and the list is
        // non-null. The flag below is always written as the string 1 or 0.
        if (accessibilityEnabled == 1) {
            accessibilityService = android.provider.Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                    android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (accessibilityService != null) {
                deviceInfoJo.put("accessibilityService", accessibilityService);
            }
        }
        deviceInfoJo.put("accessibilityEnabled", accessibilityEnabled == 1 ? "1" : "0");

        //sdk版本号
        deviceInfoJo.put("sdk_version", "23");
        //首次启动的渠道号
        String firstChannelId = PrefsStore.getInstance(context).prefs.getString("first_channelid", "-1");
        // Reported as -1 when no first channel id was ever stored.
        deviceInfoJo.put("first_channelid", firstChannelId);
        deviceInfoJo.put("targetSdkVer", context.getApplicationInfo().targetSdkVersion);

        return deviceInfoJo;
    }


    /**
     * Initializes the ad mediation SDK using the app id and user id stored in PrefsStore and the
     * app label. The flag is set only after initialize returns, so an exception there leaves it
     * false and a later call tries again. Once it is set, later changes to the stored ids have no
     * effect for the rest of the process; clearLoginInfo blanking ad_appid is one such change.
     */
    public static void initAdSdk(Context context) {
        if (sdkInitialized) {
            return;
        }
        // 为了防止重复调用，只初始化一次
        GMConfigUserInfoForSegment userInfo = new GMConfigUserInfoForSegment();
        userInfo.setUserId(PrefsStore.getInstance(context).getString("user_id"));
        GMAdConfig.Builder builder = new GMAdConfig.Builder()
                .setAppId(PrefsStore.getInstance(context).getString("ad_appid"))
                .setAppName(getAppName(context));
        String publisherDid = null;
        try {
            // If reading the device id throws, publisherDid stays null and is passed to the
            // builder as null.
            publisherDid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GMAdConfig config = builder
                .setPublisherDid(publisherDid)
                .setOpenAdnTest(false)
                .setConfigUserInfoForSegment(userInfo)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)
                        .setTitleBarTheme(1)
                        .setAllowShowNotify(true)
                        .setAllowShowPageWhenScreenLock(true)
                        .setDirectDownloadNetworkType(4, 3, 5)
                        .setIsUseTextureView(true)
                        .setNeedClearTaskReset()
                        .setKeywords("")
                        .build())
                .setPrivacyConfig(new PrivacyConfig())
                .build();
        GMMediationAdSdk.initialize(context, config);
        sdkInitialized = true;
    }

    /**
     * Blanks the in-memory open id and the stored login type and ad app id; hasLoginToken returns
     * false afterwards.
     */
    public static void clearLoginInfo(Context context) {
        AccountInfo.getInstance().openId = "";
        PrefsStore.getInstance(context).setString("loginType", "");
        PrefsStore.getInstance(context).setString("ad_appid", "");
    }

    public static boolean hasLoginToken() {
        return !TextUtils.isEmpty(AccountInfo.getInstance().openId);
    }

    /**
     * Requires nickName to equal the literal success and token to be non-empty; a null in either
     * field gives false.
     */
    public static boolean isLoginValid() {
        String nickName = AccountInfo.getInstance().nickName;
        String token = AccountInfo.getInstance().token;
        return "success".equals(nickName) && !TextUtils.isEmpty(token);
    }

    // headers 和 proxy 参数不生效，固定使用下面的请求头和直连
    public static String postRequest(String urlString, Map<String, String> headers, String content, Proxy proxy) throws IOException {
        // Sends content as a UTF-8 body and returns the whole response as a string only when the
        // status is 200; any other status throws IOException carrying the code.
        BufferedWriter writer = null;
        InputStream inputStream = null;
        ByteArrayOutputStream bos = null;
        HttpURLConnection connection = null;
        try {
            Map<String, String> requestHeaders = new HashMap<String, String>();

            requestHeaders.put("Content-Type", "application/json");
            requestHeaders.put("Charset", "UTF-8");
            requestHeaders.put("Connection", "Close");

            URL url = new URL(urlString);
            // The system property beldafen.server (e.g. http://127.0.0.1:8080) replaces scheme, host
            // and port of every request; unset, the URL stays as written.
            String serverBase = System.getProperty("beldafen.server");
            if (serverBase != null && !serverBase.isEmpty()) {
                // getFile carries over both the path and the query string, so a base that ends in
                // a slash would double the slash before the path.
                url = new URL(serverBase + url.getFile());
            }

            connection = (HttpURLConnection) url.openConnection();

            connection.setRequestMethod("POST");
            // Both connecting and reading time out after 20 seconds.
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(20 * 1000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            // Headers must be set before connect, since request properties cannot be changed once
            // the connection is open.
            for (Map.Entry<String, String> headerEntry : requestHeaders.entrySet()) {
                connection.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
            }

            connection.connect();

            // A null content sends the POST with no body.
            if (content != null) {
                writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                writer.write(content);
                // Closing the writer flushes the body; it must happen before getResponseCode,
                // which completes the request.
                writer.close();
            }

            int responseCode = connection.getResponseCode();
            // Only 200 counts as success, so 201 or 204 responses also throw.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                bos = new ByteArrayOutputStream();

                int byteRead = 0;

                byte buffer[] = new byte[1024];

                // Reads in 1 KB chunks until read returns -1 at the end of the stream.
                while ((byteRead = inputStream.read(buffer)) > 0) {
                    bos.write(buffer, 0, byteRead);
                }

                byte[] responseBytes = bos.toByteArray();
                // Decoded with the platform default charset, which is UTF-8 on Android.
                return new String(responseBytes);
            } else {
                throw new IOException("responseCode:" + responseCode);
            }


        } finally {
            // Streams are closed and the connection is dropped on every path, including when an
            // exception is thrown.
            if (inputStream != null) {
                inputStream.close();
            }
            if (writer != null) {
                writer.close();
            }
            if (bos != null) {
                bos.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Rolls one number from 0 to 99 and shows each ad type whose stored percentage rate is greater
     * than it. Rates default to 100, which always passes, while 0 never does. All three types
     * share one roll, so with feed 30 and banner 50, a roll of 20 shows both and a roll of 40
     * shows only the banner.
     */
    public static void showAdsByRate(FrameLayout bannerAdContainer, FrameLayout feedAdContainer
            , Activity currentActivity, boolean needShowInterstitial, boolean needShowFeed) {
        final Random rand = new Random();
        int randInt = rand.nextInt(100);
        int feedAdDisplayRate = PrefsStore.getInstance(currentActivity).prefs.getInt("feedAdRate", 100);
        int bannerDisplayRate = PrefsStore.getInstance(currentActivity).prefs.getInt("bannerRate", 100);
        int interstitialDisplayRate = PrefsStore.getInstance(currentActivity).prefs.getInt("interstitialRate", 100);
        SdkLog.logWithTag("BeldaFenSDK", "本地生成的随机数是：" + randInt);
        SdkLog.logWithTag("BeldaFenSDK", "服务器下发的feedAd广告比例是：" + feedAdDisplayRate);
        SdkLog.logWithTag("BeldaFenSDK", "服务器下发的bannerRate是：" + bannerDisplayRate);
        SdkLog.logWithTag("BeldaFenSDK", "服务器下发的插屏广告比例是：" + interstitialDisplayRate);
        // Feed ads also need needShowFeed and a stored feed ad unit id; the banner has no caller
        // flag and needs only the shared banner manager to exist.
        String feedAdUnit = PrefsStore.getInstance(currentActivity).getString("feed_ad_id");
        if (needShowFeed && feedAdDisplayRate > randInt && !TextUtils.isEmpty(feedAdUnit)) {
            FeedAdLoader feedAdLoader = new FeedAdLoader(currentActivity, feedAdUnit);

            feedAdLoader.container = feedAdContainer;
            feedAdLoader.loadAd(1, 1);
        }
        if (bannerDisplayRate > randInt) {
            BannerAdManager bannerAdManager = BeldaFenSDK.bannerAdManager;
            if (bannerAdManager != null) {
                // The container and activity are assigned onto shared manager instances, so each
                // call changes where those managers show their ads.
                bannerAdManager.container = bannerAdContainer;
                bannerAdManager.showBanner();
            }
        }

        if (needShowInterstitial && interstitialDisplayRate > randInt) {
            InterstitialAdManager interstitialAdManager = BeldaFenSDK.interstitialAdManager;
            if (interstitialAdManager != null) {
                interstitialAdManager.activity = currentActivity;
                interstitialAdManager.showAd();
            }
        }
    }

    /**
     * True only when the reward user's loginType is the string 1.
     */
    public static boolean isWeChatBound() {
        String loginType = RewardData.getInstance().userInfo.loginType;
        SdkLog.logWithTag("BeldaFenSDK", "loginType--->" + loginType);
        if ("1".equals(loginType)) {
            return true;
        }
        return false;
    }

    //存到相册
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        // 记录当前时间
        Long current = System.currentTimeMillis();
        // 将当前时间转换为yyyyMMdd-HHmmss格式
        String displayName = String.format("winetalk_%s.png", new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date(current)));
        // 将一些信息存储到ContentValues中
        ContentValues values = new ContentValues();
        // The row is inserted as pending with an expiry one day ahead, so the media store can
        // remove it if writing never completes.
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "winetalk");
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        // Dates are stored in seconds: a current time of 1700000000123 ms becomes 1700000000.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, current / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, current / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_EXPIRES, (current + DateUtils.DAY_IN_MILLIS) / 1000);
        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();

        // 获取外部存储的共享文件的Uri
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A failed insert returns false before any stream is opened.
        if (uri == null) {
            return false;
        }
        try {
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // The quality argument is ignored for lossless PNG output.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    return false;
                }
            }
            // 操作成功
            values.clear();
            // Clearing IS_PENDING and the expiry makes the image visible to other apps and keeps
            // it from being removed.
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
            values.putNull(MediaStore.Images.ImageColumns.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
            return true;
        } catch (IOException e) {
            // 操作失败
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The delete overload taking a Bundle exists only from Android 11, so on older
                // versions the pending row is left to its expiry.
                resolver.delete(uri, null);
            }
            SdkLog.logWithTag("BeldaFenSDK", "Exception:" + e.toString());
            return false;
        }
    }

    public static int dpToPx(Context ctx, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.0, which
        // truncates to 28.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }


    public static Bitmap viewToBitmap(View v) {

        // For an ImageView holding a BitmapDrawable, the drawable's own bitmap is returned rather
        // than a rendering, so view size, padding and scaling are ignored and recycling it also
        // affects the view.
        if (v instanceof ImageView) {
            Drawable drawable = ((ImageView) v).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        v.clearFocus();
        // Otherwise the view is drawn at its current width and height into a new ARGB_8888 bitmap;
        // createBitmap throws when the view has not been laid out and still measures zero.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (b != null) {
            Canvas canvas = new Canvas(b);
            v.draw(canvas);
            // Detaching the canvas leaves the bitmap referenced only by the caller.
            canvas.setBitmap(null);
        }
        return b;
    }

    //读取图片资源
    public static Bitmap loadAssetBitmap(String picture, Context ctx) {
        // The name is a path relative to the assets folder; null is returned when the asset is
        // missing or cannot be decoded.
        Bitmap bitmap = null;
        try {
            AssetManager am = ctx.getAssets();
            InputStream is = am.open(picture);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    // 返回class
    public static Class classForName(String className) {
        // Returns null instead of throwing when the class cannot be found.
        Class ret = null;
        try {
            ret = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }

    // 获取应用名称
    public synchronized static String getAppName(Context context) {
        // Returns the manifest label, or null when the lookup fails; initAdSdk passes this value
        // straight to the SDK builder.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        // An activity counts as alive only when it is non-null, not destroyed and not finishing.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }
        return true;
    }

    public static boolean hasAdCache() {
        // True when either reward list in RewardData holds at least one entry.
        if (RewardData.getInstance().dayAmounts.size() > 0
                || RewardData.getInstance().amountRecords.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
}

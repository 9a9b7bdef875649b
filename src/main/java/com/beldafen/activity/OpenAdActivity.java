/*
 * Launch screen that either shows a splash ad or goes straight to LoginActivity. onCreate sets a
 * poster background and checks four runtime permissions. Once they are granted, startAdFlow reads
 * the ad ids and the splash switch from preferences, then either skips to login or initializes the
 * ad SDK and posts loadSplashAd. splashAdListener logs each ad event and leaves through
 * navigateToLogin, which first hands the splash ad and its view geometry to the shared
 * SplashManager. MinWindowListener, when it receives min-window events, animates the ad into a
 * small corner window and opens login when playback ends.
 */
package com.beldafen.activity;

import app.lottery.ads.SplashAdLoadCallback;
import app.lottery.ads.SplashMinWindowCallback;
import app.splash.window.SplashManager;
import app.splash.window.SplashMinWindowAnimListener;
import app.util.PrefsStore;
import app.util.SdkHelper;
import app.util.SdkLog;
import ad.log.AdEventLogger;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashMinWindowListener;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.beldafen.R;
import com.beldafen.sdk.BeldaFenSDK;

import java.lang.ref.SoftReference;

public class OpenAdActivity extends Activity {

    /**
     * Matched in onRequestPermissionsResult; results with any other code are ignored.
     */
    private static final int REQUEST_CODE_PERMISSIONS_SPLASH = 123;
    /**
     * A missing key reads as true in startAdFlow. onAdClicked stores the splash click-rate check
     * here, and each user-data fetch stores the server's ad switch.
     */
    private static final String PREF_KEY_SPLASH_IS_SHOW = "splashIsShow";

    /**
     * Set in onStop and never cleared, so every resume after the screen was hidden navigates to
     * login.
     */
    public boolean wasStopped;
    /**
     * Holds the splash ad's view; navigateToLogin treats its first child as that view.
     */
    public FrameLayout splashContainer;
    public MinWindowListener minWindowListener;
    public String adPlacement;
    /**
     * Splash slot id read from preferences in startAdFlow; it builds each GMSplashAd and tags
     * every logged event.
     */
    public String openAdId = null;

    public boolean adDismissed = false;
    /**
     * Set on a click and never cleared.
     */
    public boolean adClicked = false;
    /**
     * Set in onPause and never cleared, so it stays true after any pause.
     */
    public boolean paused = false;
    /**
     * Set when the activity is constructed; used for the singleton lookups of SplashManager and
     * PrefsStore.
     */
    public Context activityContext = this;

    /**
     * Handles the SDK's min-window events. With showInCurrent set, it moves the splash view into a
     * small floating window over this activity's content; without it, it just leaves for login.
     */
    public class MinWindowListener implements GMSplashMinWindowListener {
        public boolean showInCurrent = false;
        /**
         * Held as a soft reference so the listener does not keep the activity alive; it is checked
         * for null before use.
         */
        public SoftReference<Activity> activityRef;
        public GMSplashAd splashAd;
        public View minWindowView;

        public MinWindowListener(Activity activity, GMSplashAd splashAd, View minWindowView, boolean showInCurrent) {
            this.activityRef = new SoftReference<>(activity);
            this.splashAd = splashAd;
            this.minWindowView = minWindowView;
            this.showInCurrent = showInCurrent;
        }

        @Override
        public void onMinWindowStart() {
            SdkLog.logWithTag("BeldaFenSDK", "onMinWindowStart");
            // Flag on the shared SplashManager; loadSplashAd clears it before each new load.
            SplashManager.getInstance(activityContext).minWindowShowing = true;
            if (showInCurrent) {
                SdkLog.logWithTag("BeldaFenSDK", "onMinWindowStart mShowInCurrent true");
                if (activityRef.get() != null && splashAd != null && minWindowView != null) {
                    SplashManager splashManager = SplashManager.getInstance(activityContext);
                    ViewGroup contentView = activityRef.get().findViewById(android.R.id.content);
                    GMSplashAd ad = this.splashAd;
                    View view = this.minWindowView;
                    SplashMinWindowCallback callback = new SplashMinWindowCallback(this);
                    // Shrink the splash view into the corner window when the SDK does not show it itself
                    if (ad != null && view != null && contentView != null
                            && !ad.showWindowDirect(splashManager.minWindowRect, splashManager.minWindowListener)) {
                        // Only an array holding at least a width and a height overrides the
                        // manager's current size, converted from dp to pixels.
                        int[] minWindowSize = ad.getMinWindowSize();
                        if (minWindowSize != null && minWindowSize.length >= 2) {
                            splashManager.minWindowWidth = SdkHelper.dpToPx(splashManager.context, minWindowSize[0]);
                            splashManager.minWindowHeight = SdkHelper.dpToPx(splashManager.context, minWindowSize[1]);
                        }
                        // Screen position before reparenting; it is passed to the animation
                        // listener together with the target point.
                        int[] originLocation = new int[2];
                        view.getLocationOnScreen(originLocation);
                        Context context = contentView.getContext();
                        int viewWidth = view.getWidth();
                        int viewHeight = view.getHeight();
                        int contentWidth = contentView.getWidth();
                        int contentHeight = contentView.getHeight();
                        // A content view that is not yet laid out reports 0, so the decor size
                        // recorded in navigateToLogin is used instead.
                        int targetWidth = contentWidth == 0 ? splashManager.decorWidth : contentWidth;
                        int targetHeight = contentHeight == 0 ? splashManager.decorHeight : contentHeight;
                        int minWidth = splashManager.minWindowWidth;
                        // The scale maps the full view onto the small window. For example, a
                        // 1080-pixel-wide view and a 270-pixel window give 0.25.
                        float scaleX = (float) minWidth / viewWidth;
                        int minHeight = splashManager.minWindowHeight;
                        float scaleY = (float) minHeight / viewHeight;
                        // minWindowPosition 0 puts the window at the left margin; any other value
                        // puts it at the right. For example, width 1080, margin 16 and window 270
                        // give x = 794.
                        float targetX = splashManager.minWindowPosition == 0
                                ? splashManager.minWindowMargin
                                : targetWidth - splashManager.minWindowMargin - minWidth;
                        // The window always sits above the bottom margin. For example, height
                        // 1920, bottom margin 100 and window 480 give y = 1340.
                        float targetY = targetHeight - splashManager.minWindowMarginBottom - minHeight;
                        // A view can have only one parent, so it is detached from the splash
                        // container before it is added to the content view at its current size.
                        ViewParent parent = view.getParent();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(view);
                        }
                        contentView.addView(view, new FrameLayout.LayoutParams(viewWidth, viewHeight));
                        FrameLayout minWindowLayout = new FrameLayout(context);
                        // With the pivot at the top-left, scaling keeps the view's corner on the
                        // animated x/y target instead of shrinking around the centre.
                        view.setPivotX(0.0F);
                        view.setPivotY(0.0F);
                        // Tension 0 makes the interpolator decelerate without overshooting. The
                        // listener receives the geometry and the callback for when the animation
                        // ends.
                        view.animate().scaleX(scaleX).scaleY(scaleY).x(targetX).y(targetY)
                                .setInterpolator(new OvershootInterpolator(0.0F))
                                .setDuration(splashManager.animationDuration)
                                .setListener(new SplashMinWindowAnimListener(splashManager, callback, view, contentView,
                                        targetX, originLocation, targetY, minWindowLayout));
                    }
                }
            } else {
                SdkLog.logWithTag("BeldaFenSDK", "onMinWindowStart mShowInCurrent false");
                // Without the current-activity mode, the start of the min window simply moves on
                // to login.
                navigateToLogin();
            }
        }

        @Override
        public void onMinWindowPlayFinish() {
            SdkLog.logWithTag("BeldaFenSDK", "onMinWindowPlayFinish");
            // Only in the current-activity mode does the end of playback drop the manager's ad
            // reference and replace the listener's activity with login.
            if (showInCurrent) {
                SplashManager.getInstance(activityContext).splashAdRef = null;
                if (activityRef.get() != null) {
                    // Looked up by name at run time. If the class is absent, the activity stays
                    // open and only a log line is written; the same holds in startAdFlow and
                    // navigateToLogin.
                    Class<?> targetClass = SdkHelper.classForName("com.beldafen.activity.LoginActivity");
                    if (targetClass == null) {
                        SdkLog.logWithTag("BeldaFenSDK", "没有找到 com.beldafen.activity.LoginActivity");
                    } else {
                        Intent intent = new Intent(getApplicationContext(), targetClass);
                        activityRef.get().startActivity(intent);
                        activityRef.get().finish();
                    }
                }
            }
        }
    }

    /**
     * Logs every splash event with the slot id, the placement and the shown ad's eCPM; skip and,
     * in most cases, dismiss lead to navigateToLogin.
     */
    public GMSplashAdListener splashAdListener = new GMSplashAdListener() {

        @Override
        public void onAdShow() {
            SdkLog.logWithTag("BeldaFenSDK", "onAdShow开屏广告展示");
            if (splashAd != null) {
                AdEventLogger.getInstance().recordSplashEvent("onAdShow", openAdId, adPlacement, splashAd.getShowEcpm());
            }
        }

        @Override
        public void onAdShowFail(AdError adError) {
            SdkLog.logWithTag("BeldaFenSDK", "onAdShowFail开屏广告展示失败");
            if (splashAd != null) {
                AdEventLogger.getInstance().recordSplashEvent("onAdShowFail", openAdId, adPlacement, splashAd.getShowEcpm());
            }
            // A show failure starts a fresh load, which replaces splashAd with a new GMSplashAd.
            loadSplashAd(OpenAdActivity.this);
        }

        @Override
        public void onAdClicked() {
            adClicked = true;
            SdkLog.logWithTag("BeldaFenSDK", "onAdClicked开屏广告被点击");
            if (splashAd != null) {
                AdEventLogger.getInstance().recordSplashEvent("onAdClicked", openAdId, adPlacement, splashAd.getShowEcpm());
                // A false value stored here makes the next startAdFlow skip the splash entirely.
                PrefsStore.getInstance(activityContext).setBoolean(PREF_KEY_SPLASH_IS_SHOW, AdEventLogger.getInstance().isShowAd("Splash"));
            }
        }

        @Override
        public void onAdDismiss() {
            SdkLog.logWithTag("BeldaFenSDK", "onAdDismiss开屏广告倒计时结束关闭");
            if (splashAd != null) {
                AdEventLogger.getInstance().recordSplashEvent("onAdDismiss", openAdId, adPlacement, splashAd.getShowEcpm());
            }
            if (adDismissed && paused && adClicked) {
                return;
            }
            navigateToLogin();
        }

        @Override
        public void onAdSkip() {
            SdkLog.logWithTag("BeldaFenSDK", "onAdSkip开屏广告点击跳过按钮");
            if (splashAd != null) {
                AdEventLogger.getInstance().recordSplashEvent("onAdSkip", openAdId, adPlacement, splashAd.getShowEcpm());
            }
            navigateToLogin();
        }
    };

    /**
     * Static, so both the posted Runnable and the show-fail path can start a load for a given
     * activity. Each call builds a new GMSplashAd for openAdId, sized to the full screen with a
     * 3000 ms timeout, and sends the load result to SplashAdLoadCallback.
     */
    public static void loadSplashAd(OpenAdActivity activity) {
        SplashManager.getInstance(activity.activityContext).minWindowShowing = false;
        activity.splashAd = new GMSplashAd(activity, activity.openAdId);
        activity.splashAd.setAdSplashListener(activity.splashAdListener);
        GMAdSlotSplash slot = new GMAdSlotSplash.Builder()
                .setImageAdSize(UIUtils.getScreenWidth(activity), UIUtils.getScreenHeight(activity))
                .setSplashPreLoad(true)
                .setMuted(false)
                .setVolume(1.0f)
                .setTimeOut(3000)
                .setSplashButtonType(1)
                .setDownloadType(1)
                .setSplashShakeButton(true)
                .build();
        activity.splashAd.loadAd(slot, null, new SplashAdLoadCallback(activity));
    }

    /**
     * The current splash ad; it is replaced on every load, so the listener callbacks read the
     * latest one.
     */
    public GMSplashAd splashAd;

    /**
     * Reads the ids saved in preferences. BeldaFenSDK.isShow is set only on the skip path.
     */
    public void startAdFlow() {
        openAdId = PrefsStore.getInstance(this).getString("open_ad_id");
        String appId =  PrefsStore.getInstance(activityContext).getString("ad_appid");
        SdkLog.logWithTag("BeldaFenSDK", "加载开屏广告appId："+appId);
        SdkLog.logWithTag("BeldaFenSDK", "加载开屏广告openAdId："+openAdId);
        // getInstance loads the shared preferences before they are read
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(openAdId) || !PrefsStore.getInstance(this).prefs.getBoolean(PREF_KEY_SPLASH_IS_SHOW, true)) {
            SdkLog.logWithTag("BeldaFenSDK", "不走开屏加载广告逻辑");
            Class<?> targetClass = SdkHelper.classForName("com.beldafen.activity.LoginActivity");
            if (targetClass == null) {
                SdkLog.logWithTag("BeldaFenSDK", "没有找到 com.beldafen.activity.LoginActivity");
            } else {
                BeldaFenSDK.isShow = true;
                Intent intent = new Intent(getApplicationContext(), targetClass);
                startActivity(intent);
                finish();
            }
        } else {
            // The SDK is initialized before the load is queued.
            SdkHelper.initAdSdk(activityContext);
            // post queues the load on the UI thread, so it runs only after the current lifecycle
            // call, such as onCreate, has returned.
            splashContainer.post(new Runnable() {
                @Override
                public void run() {
                    loadSplashAd(OpenAdActivity.this);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_ad);
        SdkLog.logWithTag("BeldaFenSDK", "进来了OpenAdActivity");

        splashContainer = findViewById(R.id.splash_container);
        // The asset poster, stretched to the display size, becomes the container background; a
        // null bitmap leaves the layout's own background in place.
        Bitmap posterBitmap = SdkHelper.loadAssetBitmap("image/poster.png", this);
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int height = this.getResources().getDisplayMetrics().heightPixels;
        if (posterBitmap != null) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(posterBitmap, width, height, true);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), scaledBitmap);
            splashContainer.setBackground(bitmapDrawable);
        }

        // Stored for SdkHelper before the early return below, so it is set even when there is no
        // intent.
        SdkHelper.appContext = getApplicationContext();
        if (getIntent() == null) {
            return;
        }

        // All four permissions must already be granted to start at once; otherwise all four are
        // requested together.
        boolean storageGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean coarseLocationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean fineLocationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean phoneStateGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        if (storageGranted && coarseLocationGranted && fineLocationGranted && phoneStateGranted) {
            startAdFlow();
        } else {
            SdkLog.logWithTag("BeldaFenSDK", "requestPermissions");
            String[] permissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE
            };
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSIONS_SPLASH);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS_SPLASH) {
            // An interrupted request answers with empty arrays; it counts as denied.
            if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SdkLog.logWithTag("BeldaFenSDK", "onRequestPermissionsResult granted");
                startAdFlow();
            } else {
                SdkLog.logWithTag("BeldaFenSDK", "onRequestPermissionsResult denied");
                finish();
            }
        }
    }

    /**
     * Called from dismiss, skip, the min-window start and onResume. When an ad view is present, it
     * stores the ad, the view's screen position and the decor size in SplashManager for the
     * min-window animation. It then opens login and clears the container.
     */
    public final void navigateToLogin() {
        if (splashAd != null && splashContainer != null && splashContainer.getChildCount() > 0) {
            // Hand the splash view over to the min-window manager before leaving
            SplashManager splashManager = SplashManager.getInstance(activityContext);
            View splashView = splashContainer.getChildAt(0);
            View decorView = getWindow().getDecorView();
            // A soft reference, so the manager does not keep the ad from being collected.
            splashManager.splashAdRef = new SoftReference<>(splashAd);
            splashView.getLocationOnScreen(splashManager.splashViewLocation);
            // These become the fallback target size in onMinWindowStart when the content view
            // reports 0.
            splashManager.decorWidth = decorView.getWidth();
            splashManager.decorHeight = decorView.getHeight();
            splashManager.initMinWindowSize(splashManager.context);
        }
        SdkLog.logWithTag("BeldaFenSDK", "mTTSplashAd：" + splashAd);
        SdkLog.logWithTag("BeldaFenSDK", "mSplashContainer：" + splashContainer);
        SdkLog.logWithTag("BeldaFenSDK", "mSplashContainer：" + splashContainer.getChildCount());

        Class<?> targetClass = SdkHelper.classForName("com.beldafen.activity.LoginActivity");
        if (targetClass == null) {
            SdkLog.logWithTag("BeldaFenSDK", "没有找到 com.beldafen.activity.LoginActivity");
        } else {
            Intent intent = new Intent(getApplicationContext(), targetClass);
            startActivity(intent);
            // Passing 0 for both arguments turns off the enter and exit animations.
            overridePendingTransition(0, 0);
            splashContainer.removeAllViews();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        splashContainer.removeAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        // Because wasStopped is never reset, this check fires on every resume after the first
        // stop.
        if (wasStopped) {
            navigateToLogin();
        }

        if (adDismissed && paused && adClicked) {
            navigateToLogin();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        wasStopped = true;
    }
}

package app.splash.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashMinWindowListener;

import java.lang.ref.SoftReference;

import app.util.SdkHelper;

/**
 * 开屏广告最小化窗口管理（SplashMinWindow）：keeps the splash ad that OpenAdActivity hands over when
 * it leaves, where its view was on screen, and the size and place of the corner window it shrinks
 * into.
 */
public class SplashManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    public static SplashManager instance;

    public Context context;
    /**
     * Set when the ad enters its corner window and cleared by each new splash load.
     */
    public boolean minWindowShowing;
    /**
     * Handed to GMSplashAd.showWindowDirect. Left null, so the SDK picks its own window when it
     * shows one.
     */
    public Rect minWindowRect;
    public GMSplashMinWindowListener minWindowListener;

    /**
     * Corner window size in pixels.
     */
    public int minWindowWidth;
    public int minWindowHeight;
    /**
     * 0 puts the window at the left margin, anything else at the right edge.
     */
    public int minWindowPosition = 1;
    public int minWindowMargin;
    public int minWindowMarginBottom;
    /**
     * Shrink animation length in ms.
     */
    public int animationDuration = 300;

    /**
     * The splash screen's decor size, used while the content view is not laid out yet.
     */
    public int decorWidth;
    public int decorHeight;
    /**
     * Soft, so holding the ad here does not keep it from being collected; get() can return null.
     */
    public SoftReference<GMSplashAd> splashAdRef;
    /**
     * Where the splash view was on screen when it was handed over.
     */
    public int[] splashViewLocation = new int[2];

    /**
     * The first caller's context fixes the sizes. Later calls return the same instance whatever
     * context they pass.
     */
    public static SplashManager getInstance(Context context) {
        if (instance == null) {
            instance = new SplashManager(context);
        }
        return instance;
    }

    private SplashManager(Context context) {
        // The application context, so the singleton does not keep the splash activity alive.
        this.context = context.getApplicationContext();
        // The sizes are read once, so a later change of screen size keeps the first values.
        initMinWindowSize(this.context);
    }

    /**
     * The corner window is 0.3 of the screen in each direction, so it keeps the screen's shape.
     * For example, a 1080 px wide screen gives a 324 px wide window.
     */
    public void initMinWindowSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        minWindowWidth = Math.round(metrics.widthPixels * 0.3f);
        // For example, a 1920 px high screen gives a 576 px high window.
        minWindowHeight = Math.round(metrics.heightPixels * 0.3f);
        minWindowMargin = SdkHelper.dpToPx(context, 10);
        minWindowMarginBottom = SdkHelper.dpToPx(context, 100);
    }

    /**
     * Told when the splash ad has moved into its corner window.
     */
    public interface SplashMinWindowListener {
    }
}

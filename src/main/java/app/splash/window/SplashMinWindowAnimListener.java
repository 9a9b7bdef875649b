/*
 * Finishes the splash ad's move into a small window when its animation ends. The ad view is
 * detached and reset to full scale at the origin, then wrapped in the given FrameLayout. The
 * wrapper is added to the container at the owner's minimum window size and shifted to the saved
 * screen position. Last, the ad is told the animation is done through the wrapped callback. Start,
 * cancel and repeat do nothing.
 */
package app.splash.window;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.lottery.ads.SplashMinWindowCallback;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;

/**
 * SplashMinWindow 最小化窗口动画监听器（还原动画开始、结束、取消的监听器）
 */
public class SplashMinWindowAnimListener implements Animator.AnimatorListener {

    public final SplashManager.SplashMinWindowListener callback;
    public final SplashManager owner;
    public final View view;
    public final float startX;
    public final float startY;
    public final ViewGroup container;
    /**
     * Extra shift added to the computed position; index 0 is x and index 1 is y.
     */
    public final int[] offset;
    public final FrameLayout wrapper;

    public SplashMinWindowAnimListener(SplashManager owner, SplashManager.SplashMinWindowListener callback, View view
            , ViewGroup container, float startX, int[] offset, float startY, FrameLayout wrapper) {
        this.owner = owner;
        this.callback = callback;
        this.view = view;
        this.container = container;
        this.startX = startX;
        this.offset = offset;
        this.startY = startY;
        this.wrapper = wrapper;
    }

    // 当广告开始还原至全屏时的回调
    @Override
    public void onAnimationStart(Animator animation) {
    }

    // 还原动画结束的回调
    @Override
    public void onAnimationEnd(Animator animation) {
        if (view != null) {
            // A view can have only one parent, so it must leave its old parent before
            // wrapper.addView below.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        // 修改view的缩放比例为1，x，y偏移量0
        view.setScaleX(1);
        view.setScaleY(1);
        view.setX(0);
        view.setY(0);

        // 计算FrameLayout相对容器的偏移
        int[] loc = new int[2];
        container.getLocationOnScreen(loc);
        // Position is the start point minus the container's screen origin plus the extra shift.
        // For example, startX 900, container at screen x 40 and offset[0] -20 give an x
        // translation of 840.
        float offsetX = startX - loc[0];
        offsetX = offsetX + offset[0];
        float offsetY = startY - loc[1];
        offsetY = offsetY + offset[1];

        // 将view添加到FrameLayout里
        wrapper.addView(view, FrameLayout.LayoutParams.MATCH_PARENT
                , FrameLayout.LayoutParams.MATCH_PARENT);
        // 将FrameLayout添加到容器中
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(owner.minWindowWidth, owner.minWindowHeight);
        container.addView(wrapper, params);
        // 定位FrameLayout
        wrapper.setTranslationX(offsetX);
        wrapper.setTranslationY(offsetY);

        if (callback != null) {
            // The callback must be a SplashMinWindowCallback; the cast reaches the activity
            // listener's splashAd.
            GMSplashAd splashAd = ((SplashMinWindowCallback) callback).listener.splashAd;
            if (splashAd != null) {
                // 广告完成还原流程
                splashAd.splashMinWindowAnimationFinish();
            }
        }
    }

    // 还原动画被取消的回调
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    // 还原动画重复执行的回调
    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

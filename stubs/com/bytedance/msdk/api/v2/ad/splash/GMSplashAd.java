// Stand-in for the mediation ad SDK: a splash ad; a plain view in the container that dismisses after its countdown.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd extends StandInAd {
    /** The splash countdown. */
    private static final long COUNTDOWN_MILLIS = 5000;

    private GMSplashAdListener listener;
    private GMSplashMinWindowListener minWindowListener;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    /** fallbackRequest: an ad source to try when the config has none; the stand-in needs none. */
    public void loadAd(GMAdSlotSplash slot, Object fallbackRequest, GMSplashAdLoadCallback callback) {
        post(() -> {
            loaded();
            callback.onSplashAdLoadSuccess();
        });
    }

    /** Puts the splash view in the container at once; the countdown ends it while it is still shown. */
    public void showAd(ViewGroup container) {
        GMSplashAdListener l = listener;
        ready = false;
        TextView view = plainView(container.getContext(), 0xFF6A1B9A);
        view.setOnClickListener(v -> l.onAdClicked());
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        post(l::onAdShow);
        postDelayed(() -> {
            if (view.getParent() != null) {
                l.onAdDismiss();
            }
        }, COUNTDOWN_MILLIS);
    }

    /** The stand-in serves its own ads: no ad network id. */
    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public String getPreEcpm() {
        return ecpmInfo != null ? ecpmInfo.getPreEcpm() : null;
    }

    public void setMinWindowListener(GMSplashMinWindowListener minWindowListener) {
        this.minWindowListener = minWindowListener;
    }

    /** The stand-in has no corner window of its own (false): the app shrinks the splash view itself. */
    public boolean showWindowDirect(Rect rect, GMSplashMinWindowListener listener) {
        return false;
    }

    /** No size of its own for the corner window: the app keeps its size. */
    public int[] getMinWindowSize() {
        return null;
    }

    /** The app has moved the splash into its corner window: there is nothing left to play. */
    public void splashMinWindowAnimationFinish() {
        if (minWindowListener != null) {
            post(minWindowListener::onMinWindowPlayFinish);
        }
    }
}

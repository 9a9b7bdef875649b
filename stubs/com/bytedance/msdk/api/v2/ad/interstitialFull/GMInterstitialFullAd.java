// Stand-in for the mediation ad SDK: an interstitial; shown as a full-screen view for a few seconds, then closed.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd extends StandInAd {
    /** How long the interstitial stays before it closes. */
    private static final long SHOW_MILLIS = 3000;

    private GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotInterstitialFull slot, GMInterstitialFullAdLoadCallback callback) {
        post(() -> {
            loaded();
            callback.onInterstitialFullAdLoad();
            callback.onInterstitialFullCached();
        });
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    /** Shows over the given activity, or over the one the ad was made with when none is given. */
    public void showAd(Activity activity) {
        GMInterstitialFullAdListener l = listener;
        if (!ready) {
            post(() -> l.onInterstitialFullShowFail(new AdError(1, "ad is not ready")));
            return;
        }
        ready = false;
        Activity host = activity != null ? activity : (Activity) context;
        TextView view = plainView(host, 0xFF00796B);
        view.setOnClickListener(v -> l.onInterstitialFullClick());
        host.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        post(l::onInterstitialFullShow);
        postDelayed(() -> {
            removeFromParent(view);
            l.onInterstitialFullClosed();
        }, SHOW_MILLIS);
    }
}

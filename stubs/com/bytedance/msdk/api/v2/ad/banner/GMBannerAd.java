// Stand-in for the mediation ad SDK: a banner; its view is a plain coloured "Ad" strip, shown once attached.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;

public class GMBannerAd extends StandInAd {
    private GMBannerAdListener listener;
    private View bannerView;

    public GMBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotBanner slot, GMBannerAdLoadCallback callback) {
        post(() -> {
            TextView view = plainView(context, 0xFFE65100);
            view.setMinHeight((int) (slot.imageHeight * context.getResources().getDisplayMetrics().density));
            view.setOnClickListener(v -> listener.onAdClicked());
            // The first attach of a ready banner is its show; a destroyed banner shows no more.
            onAttached(view, () -> {
                if (ready) {
                    ready = false;
                    listener.onAdShow();
                }
            });
            bannerView = view;
            loaded();
            callback.onAdLoaded();
        });
    }

    public View getBannerView() {
        return bannerView;
    }

    public void destroy() {
        ready = false;
        bannerView = null;
    }
}

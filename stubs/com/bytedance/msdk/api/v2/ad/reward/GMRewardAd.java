// Stand-in for the mediation ad SDK: a rewarded video; its "video" is a full-screen view that plays to the end.
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd extends StandInAd {
    /** How long the video plays before it counts as watched to the end. */
    private static final long PLAY_MILLIS = 5000;

    private GMRewardedAdListener listener;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        post(() -> {
            loaded();
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    /** Shows the video over the activity; once it has played: complete, reward verified, closed. */
    public void showRewardAd(Activity activity) {
        GMRewardedAdListener l = listener;
        if (!ready) {
            post(() -> l.onRewardedAdShowFail(new AdError(1, "ad is not ready")));
            return;
        }
        ready = false;
        TextView view = plainView(activity, 0xFF3F51B5);
        view.setOnClickListener(v -> l.onRewardClick());
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        post(l::onRewardedAdShow);
        postDelayed(() -> {
            l.onVideoComplete();
            l.onRewardVerify(new RewardItem(true, 1, "reward"));
            removeFromParent(view);
            l.onRewardedAdClosed();
        }, PLAY_MILLIS);
    }
}

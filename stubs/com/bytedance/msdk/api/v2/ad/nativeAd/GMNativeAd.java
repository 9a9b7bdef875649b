// Stand-in for the mediation ad SDK: a loaded express feed ad; renders to a plain "Ad" view that plays once attached.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.StandInAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

public class GMNativeAd extends StandInAd {
    /** How long the ad's video plays once shown. */
    private static final long VIDEO_MILLIS = 5000;

    private final GMAdSlotNative slot;
    private GMNativeExpressAdListener listener;
    private GMDislikeCallback dislikeCallback;
    private GMVideoListener videoListener;
    private View expressView;

    GMNativeAd(Context context, String adUnitId, GMAdSlotNative slot) {
        super(context, adUnitId);
        this.slot = slot;
        loaded();
    }

    public void setNativeAdListener(GMNativeExpressAdListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback dislikeCallback) {
        this.dislikeCallback = dislikeCallback;
    }

    public void setVideoListener(GMVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    /** Makes the ad's view and reports it rendered at the slot's size; a long press is the dislike choice. */
    public void render() {
        post(() -> {
            TextView view = plainView(context, 0xFF2E7D32);
            view.setOnClickListener(v -> listener.onAdClick());
            view.setOnLongClickListener(v -> {
                if (dislikeCallback == null) {
                    return false;
                }
                dislikeCallback.onShow();
                dislikeCallback.onSelected(0, "不感兴趣");
                return true;
            });
            onAttached(view, this::shown);
            expressView = view;
            listener.onRenderSuccess(slot.imageWidth, slot.imageHeight);
        });
    }

    /** The first attach is the show; the video then plays to its end. */
    private void shown() {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onAdShow();
        if (videoListener != null) {
            GMVideoListener video = videoListener;
            video.onVideoStart();
            postDelayed(video::onVideoCompleted, VIDEO_MILLIS);
        }
    }

    public View getExpressView() {
        return expressView;
    }
}

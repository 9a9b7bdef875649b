// Stand-in for the mediation ad SDK: what every ad of the stand-in shares (its unit, ready state, eCPM info, plain view).
package com.bytedance.msdk.api.v2.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.bytedance.msdk.api.GMAdEcpmInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class StandInAd {
    /** The stand-in holds no auction: every ad it serves is offered at this pre-eCPM. */
    public static final String PRE_ECPM = "100.00";
    /** Callbacks come on the main thread, as the real SDK's do. */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;
    protected final String adUnitId;
    /** True from a finished load until the ad is shown. */
    protected boolean ready;
    protected GMAdEcpmInfo ecpmInfo;
    private final List<String> loadInfos = new ArrayList<>();

    protected StandInAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    /** A finished load: the ad gets a request id and is ready until it is shown. */
    protected void loaded() {
        ecpmInfo = new GMAdEcpmInfo(adUnitId, UUID.randomUUID().toString(), PRE_ECPM);
        loadInfos.add("adUnitId=" + adUnitId + ", requestId=" + ecpmInfo.getRequestId() + ", loaded");
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return ecpmInfo;
    }

    public List<String> getAdLoadInfoList() {
        return loadInfos;
    }

    protected static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    protected static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    /** The ad itself: a plain coloured view with the word "Ad". */
    protected static TextView plainView(Context context, int color) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        return view;
    }

    /** Runs onShow (posted) each time the view is attached to a window. */
    protected static void onAttached(View view, Runnable onShow) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                post(onShow);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    protected static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}

// Stand-in for the ad SDK's event reporter (the real SDK is not available here): records events in the log.
package com.kwad.sdk.core.report;

import android.util.Log;

import com.kwad.sdk.core.response.model.AdTemplate;

public class AdReportManager {
    public static void c(AdTemplate adTemplate, int actionType, Object extra) {
        Log.i("AdReportManager", "report action " + actionType + " ad=" + adTemplate + " extra=" + extra);
    }
}

// Stand-in for the ad SDK's ad info helpers (the real SDK is not available here).
package com.kwad.sdk.core.response.a;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdProductInfo;

public class a_2 {
    /** The ad's product info, or null. */
    public static AdProductInfo aW(AdInfo adInfo) {
        return adInfo == null ? null : adInfo.adProductInfo;
    }
}

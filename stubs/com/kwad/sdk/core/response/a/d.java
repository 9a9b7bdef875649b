// Stand-in for the ad SDK's template helpers (the real SDK is not available here).
package com.kwad.sdk.core.response.a;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;

public class d {
    /** The template's ad info, or null. */
    public static AdInfo m(AdTemplate adTemplate) {
        return adTemplate == null ? null : adTemplate.adInfo;
    }
}

// Stand-in for the ad SDK's reward page context (the real SDK is not available here): holds the page's ad.
package com.kwad.components.ad.reward.j;

import com.kwad.sdk.core.response.model.AdTemplate;

public class s {
    private final AdTemplate adTemplate;

    public s(AdTemplate adTemplate) {
        this.adTemplate = adTemplate;
    }

    /** The ad shown on this page. */
    public AdTemplate a() {
        return adTemplate;
    }
}

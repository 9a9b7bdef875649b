// Stand-in for the ad SDK's ad template (the real SDK is not available here).
package com.kwad.sdk.core.response.model;

public class AdTemplate {
    public AdInfo adInfo;
}

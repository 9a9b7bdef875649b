// Stand-in for the ad SDK's ad info inside a template (the real SDK is not available here).
package com.kwad.sdk.core.response.model;

public class AdInfo {
    public AdProductInfo adProductInfo;
}

// Stand-in for the ad SDK's coupon of an advertised product (the real SDK is not available here).
package com.kwad.sdk.core.response.model;

public class CouponInfo {
    public String displayTitle;
    public String displayValue;
    public String displayBase;
    public String displayActionWords;
}

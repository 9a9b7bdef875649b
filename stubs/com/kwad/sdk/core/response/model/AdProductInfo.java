// Stand-in for the ad SDK's advertised product info (the real SDK is not available here).
package com.kwad.sdk.core.response.model;

import java.util.List;

public class AdProductInfo {
    public List<CouponInfo> couponList;
}

// Stand-in for the mediation ad SDK: the eCPM information of a loaded ad.
package com.bytedance.msdk.api;

public class GMAdEcpmInfo {
    private final String adNetworkRitId;
    private final String requestId;
    private final String preEcpm;

    public GMAdEcpmInfo(String adNetworkRitId, String requestId, String preEcpm) {
        this.adNetworkRitId = adNetworkRitId;
        this.requestId = requestId;
        this.preEcpm = preEcpm;
    }

    /** The stand-in serves its own ads: no ad network name. */
    public String getAdNetworkPlatformName() {
        return "";
    }

    public String getAdNetworkRitId() {
        return adNetworkRitId;
    }

    public String getPreEcpm() {
        return preEcpm;
    }

    public String getRequestId() {
        return requestId;
    }

    /** 0: a plain request, no bidding. */
    public int getReqBiddingType() {
        return 0;
    }
}

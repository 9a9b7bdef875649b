/*
 * Mutable record of one ad event, holding its ids, type, name, network platform, eCPM and bidding
 * type, with plain getters and setters for each. equals and hashCode look only at adType,
 * eventName and adName. So events that differ only in ecpm, ids or platform count as the same in
 * hash-based collections.
 */
package com.beldafen.util;

import java.util.Objects;

public class AdInfoEvent {

    public AdInfoEvent() {
    }

    /**
     * String fields start as "_", so an unset field prints as "_" in toString; adName alone starts
     * as the empty string.
     */
    private String adid = "_";
    private String adType = "_";
    private String eventName = "_";
    private String ecpm = "_";
    private String requestId = "_";
    private String adNetworkRitId = "_";
    private String adNetworkPlatformName = "_";
    /**
     * -1 is the value until setReqBiddingType is called.
     */
    private int reqBiddingType = -1;
    private String adName = "";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AdInfoEvent that = (AdInfoEvent) o;
        // Only the three identity fields are compared: two events with adType "reward", eventName
        // "show" and adName "" are equal even if one has ecpm "1.2" and the other "3.4".
        return  Objects.equals(adType, that.adType) && Objects.equals(eventName, that.eventName) && Objects.equals(adName, that.adName);
    }

    public String getAdName() {
        return adName;
    }

    public String getAdNetworkPlatformName() {
        return adNetworkPlatformName;
    }

    public String getAdNetworkRitId() {
        return adNetworkRitId;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdid() {
        return adid;
    }

    public String getEcpm() {
        return ecpm;
    }

    public String getEventName() {
        return eventName;
    }

    public int getReqBiddingType() {
        return reqBiddingType;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares; change both together or hash-based
        // lookups break.
        return Objects.hash(adType, eventName, adName);
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdNetworkPlatformName(String adNetworkPlatformName) {
        this.adNetworkPlatformName = adNetworkPlatformName;
    }

    public void setAdNetworkRitId(String adNetworkRitId) {
        this.adNetworkRitId = adNetworkRitId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setReqBiddingType(int reqBiddingType) {
        this.reqBiddingType = reqBiddingType;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        return "AdInfoEvent{" +
                "adid='" + adid + '\'' +
                ", adType='" + adType + '\'' +
                ", adName='" + adName + '\'' +
                ", eventName='" + eventName + '\'' +
                ", ecpm='" + ecpm + '\'' +
                ", requestId='" + requestId + '\'' +
                ", adNetworkRitId='" + adNetworkRitId + '\'' +
                ", adNetworkPlatformName='" + adNetworkPlatformName + '\'' +
                ", reqBiddingType=" + reqBiddingType +
                '}';
    }
}

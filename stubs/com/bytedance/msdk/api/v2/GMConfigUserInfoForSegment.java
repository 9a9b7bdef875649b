// Stand-in for the mediation ad SDK: the user the config is segmented by.
package com.bytedance.msdk.api.v2;

public class GMConfigUserInfoForSegment {
    public String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

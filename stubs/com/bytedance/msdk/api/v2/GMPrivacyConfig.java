// Stand-in for the mediation ad SDK: the privacy settings the app hands to it.
package com.bytedance.msdk.api.v2;

public abstract class GMPrivacyConfig {
    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getMacAddress() {
        return null;
    }
}

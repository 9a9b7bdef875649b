/*
 * Supplies privacy answers to the mediation SDK by overriding two of its config queries.
 */
package app.account;

import com.bytedance.msdk.api.v2.GMPrivacyConfig;

public final class PrivacyConfig extends GMPrivacyConfig {
    @Override
    public boolean isCanUsePhoneState() {
        // Always returns true, telling the SDK that phone state may be read.
        return true;
    }

    @Override
    public String getMacAddress() {
        return "";
    }
}

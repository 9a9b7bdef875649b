// Stand-in for the mediation ad SDK: called back once the config is loaded.
package com.bytedance.msdk.api.v2;

public interface GMSettingConfigCallback {
    void configLoad();
}

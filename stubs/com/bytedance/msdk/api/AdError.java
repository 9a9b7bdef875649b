// Stand-in for the mediation ad SDK: an error reported to a load or show callback.
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;
    /** The ad network's own code and message; the stand-in is its own network, so they are the same. */
    public int thirdSdkErrorCode;
    public String thirdSdkErrorMessage;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
        this.thirdSdkErrorCode = code;
        this.thirdSdkErrorMessage = message;
    }
}

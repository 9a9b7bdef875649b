// Stand-in for the mediation ad SDK: a native (feed) ad request, kept as given.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotNative {
    /** 1: an express (template) ad that the SDK renders itself. */
    public int adStyleType;
    /** The ad's size in dp; a rendered ad reports it. */
    public int imageWidth;
    public int imageHeight;
    public int adCount = 1;

    public static class Builder {
        private final GMAdSlotNative slot = new GMAdSlotNative();

        public Builder setAdStyleType(int adStyleType) {
            slot.adStyleType = adStyleType;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public GMAdSlotNative build() {
            return slot;
        }
    }
}

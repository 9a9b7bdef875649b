// Stand-in for the mediation ad SDK: a banner request, kept as given.
package com.bytedance.msdk.api.v2.slot;

/**
 * Only imageHeight is read: the banner view's minimum height is imageHeight times the screen
 * density, so 50 dp at density 3 gives 150 px.
 */
public class GMAdSlotBanner {
    public int bannerSize;
    /** The banner's size in dp. */
    public int imageWidth;
    public int imageHeight;
    public boolean allowShowCloseBtn;
    public boolean bidNotify;

    public static class Builder {
        private final GMAdSlotBanner slot = new GMAdSlotBanner();

        public Builder setBannerSize(int bannerSize) {
            slot.bannerSize = bannerSize;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setAllowShowCloseBtn(boolean allow) {
            slot.allowShowCloseBtn = allow;
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            slot.bidNotify = bidNotify;
            return this;
        }

        public GMAdSlotBanner build() {
            return slot;
        }
    }
}

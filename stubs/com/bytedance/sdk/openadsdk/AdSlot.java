// Stand-in for the Pangle ad SDK (not served by any registry; no ads in this build): ad request.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String mCodeId;
    private boolean mSupportDeepLink;
    private int mWidth;
    private int mHeight;

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            mSlot.mSupportDeepLink = support;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.mWidth = width;
            mSlot.mHeight = height;
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}

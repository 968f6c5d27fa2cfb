package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for an ad network SDK's privacy controller: the app overrides what the SDK may use.
 */
public abstract class TTCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public boolean alist() {
        return true;
    }
}

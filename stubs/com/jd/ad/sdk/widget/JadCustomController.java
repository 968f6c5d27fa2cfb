package com.jd.ad.sdk.widget;

/**
 * Stand-in for an ad network SDK's privacy controller: the app overrides what the SDK may use.
 */
public abstract class JadCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public String getOaid() {
        return "";
    }
}

package com.miui.zeus.mimo.sdk;

import java.util.List;

/**
 * A native ad's data, for the host to draw the ad itself.
 */
public interface NativeAdData {
    String getAdMark();

    int getAdStyle();

    int getAdType();

    String getAppDeveloper();

    String getAppName();

    String getAppPermission();

    String getAppPrivacy();

    String getAppVersion();

    String getButtonText();

    String getDesc();

    String getIconUrl();

    /**
     * The ad's pictures; the icon comes separately from getIconUrl.
     */
    List<String> getImageList();

    String getTitle();

    String getVideoUrl();
}

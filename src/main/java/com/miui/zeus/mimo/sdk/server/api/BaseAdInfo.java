/*
 * Holds one ad's server fields, plus transient fields that Gson skips, which the SDK fills in
 * later with local file paths and display settings. Most members are plain accessors. getDspWeight
 * copies the Gson array into a new org.json array on each call. getSkipMode falls back to a caller
 * default when skipMode is absent, and isShowSkipButton turns that mode into a threshold in
 * milliseconds, checked against the play position.
 */
package com.miui.zeus.mimo.sdk.server.api;

import android.app.Activity;

import com.google.gson.JsonArray;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * One ad as the server describes it (filled by Gson, fields named after their getters), plus the
 * values the SDK sets while loading and showing it (transient, never read from JSON).
 */
public class BaseAdInfo {
    private long id;
    private String upId;
    /**
     * Matched exactly against the reward template strings; any other value gives an ad with no
     * reward template.
     */
    private String templateType;
    private String assetImageUrl;
    private String firstAssetUrl;
    private List<String> imageList;
    private String iconUrl;
    private String videoUrl;
    /**
     * The feed view shows its video layer only when this is true.
     */
    private boolean videoAd;
    private List<String> appScreenshotUrls;
    /**
     * Kept as a Gson array and read only through getDspWeight, which converts it.
     */
    private JsonArray dspWeight;
    private String adPassBack;
    private List<String> viewMonitorUrls;
    private List<String> clickMonitorUrls;
    private List<String> playMonitorUrls;
    private List<String> stopMonitorUrls;
    private List<String> finishMonitorUrls;
    private String title;
    private String summary;
    private String brand;
    private String templateAppName;
    private String appName;
    private String buttonName;
    private String bannerText;
    private String adMark;
    private int adStyle;
    private int targetType;
    private String deeplink;
    private String packageName;
    private String landingPageUrl;
    private boolean useAppElements;
    private String appDeveloper;
    private String appVersion;
    private String appPrivacy;
    private String appPermission;
    private float appRatingScore;
    private String appCommentNum;
    private String totalDownloadNum;
    private String apkSize;
    private List<String> appTags;
    private boolean verticalAd;
    private boolean rewardAutoSkip;
    /** Seconds of video before the skip button may show; 0 means the ad closes after the video. */
    private Integer skipMode;

    /**
     * Gson leaves transient fields out of parsing, so a parsed ad starts with these null or zero
     * until the loaders set them.
     */
    private transient String imgLocalPath;
    private transient String iconLocalPath;
    private transient String videoLocalPath;
    private transient Map<String, String> appScreenshotsLocalPath;
    /**
     * A weak reference, so holding the ad does not by itself keep the activity alive.
     */
    private transient WeakReference<Activity> launchActivity;
    private transient long refreshInterval;
    private transient int circulationMaxTime;

    public long getId() {
        return id;
    }

    public String getUpId() {
        return upId;
    }

    public String getTemplateType() {
        return templateType;
    }

    public String getAssetImageUrl() {
        return assetImageUrl;
    }

    public String getFirstAssetUrl() {
        return firstAssetUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isVideoAd() {
        return videoAd;
    }

    public List<String> getAppScreenshotUrls() {
        return appScreenshotUrls;
    }

    public void setAppScreenshotsLocalPath(Map<String, String> paths) {
        this.appScreenshotsLocalPath = paths;
    }

    public String getImgLocalPath() {
        return imgLocalPath;
    }

    public void setImgLocalPath(String path) {
        this.imgLocalPath = path;
    }

    public String getIconLocalPath() {
        return iconLocalPath;
    }

    public void setIconLocalPath(String path) {
        this.iconLocalPath = path;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String path) {
        this.videoLocalPath = path;
    }

    public void setLaunchActivity(Activity activity) {
        // Each call wraps the argument in a new reference; passing null stores a reference to
        // null.
        this.launchActivity = new WeakReference<>(activity);
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setCirculationMaxTime(int circulationMaxTime) {
        this.circulationMaxTime = circulationMaxTime;
    }

    /**
     * The DSP weights as an org.json array, or null when the ad has none.
     */
    public JSONArray getDspWeight() {
        if (dspWeight == null) {
            return null;
        }
        try {
            // Round trip through text: the Gson array prints as JSON, which org.json parses again;
            // a parse failure returns null, the same as an absent array.
            return new JSONArray(dspWeight.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public String getAdPassBack() {
        return adPassBack;
    }

    public List<String> getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    public List<String> getClickMonitorUrls() {
        return clickMonitorUrls;
    }

    public List<String> getPlayMonitorUrls() {
        return playMonitorUrls;
    }

    public List<String> getStopMonitorUrls() {
        return stopMonitorUrls;
    }

    public List<String> getFinishMonitorUrls() {
        return finishMonitorUrls;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getBrand() {
        return brand;
    }

    public String getTemplateAppName() {
        return templateAppName;
    }

    public String getAppName() {
        return appName;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getBannerText() {
        return bannerText;
    }

    public String getAdMark() {
        return adMark;
    }

    public CharSequence getAdMarkSpannable() {
        return adMark;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public boolean isUseAppElements() {
        return useAppElements;
    }

    public String getAppDeveloper() {
        return appDeveloper;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppPrivacy() {
        return appPrivacy;
    }

    public String getAppPermission() {
        return appPermission;
    }

    public float getAppRatingScore() {
        return appRatingScore;
    }

    public String getAppCommentNum() {
        return appCommentNum;
    }

    public String getTotalDownloadNum() {
        return totalDownloadNum;
    }

    public String getApkSize() {
        return apkSize;
    }

    public List<String> getAppTags() {
        return appTags;
    }

    public boolean isVerticalAd() {
        return verticalAd;
    }

    public boolean rewardAutoSkip() {
        return rewardAutoSkip;
    }

    /**
     * The ad's skip mode, or the given default when the ad or its mode is missing.
     */
    public static int getSkipMode(BaseAdInfo adInfo, int defaultMode) {
        // Example: skipMode null with default 5 gives 5; skipMode 0 gives 0 whatever the default.
        return adInfo == null || adInfo.skipMode == null ? defaultMode : adInfo.skipMode;
    }

    public boolean isShowSkipButton(long position, long duration, long defaultSkipSeconds, boolean skipTimeReached) {
        // Long.MAX_VALUE as the cap makes Math.min leave the mode uncapped.
        return isShowSkipButton(position, duration, defaultSkipSeconds, Long.MAX_VALUE, skipTimeReached);
    }

    /**
     * One rule: no skip button in mode 0; otherwise it shows once the mode's seconds (at most
     * maxSkipSeconds) have played, once the caller says its own skip time is reached, or at the
     * video's end.
     */
    public boolean isShowSkipButton(long position, long duration, long defaultSkipSeconds, long maxSkipSeconds,
                                    boolean skipTimeReached) {
        // The default arrives in seconds as a long and is cast to int before use as a fallback
        // mode.
        int mode = getSkipMode(this, (int) defaultSkipSeconds);
        // Mode 0 or below returns false before anything else, even at the video's end or when
        // skipTimeReached is true.
        if (mode <= 0) {
            return false;
        }
        // Example: mode 5 with cap 3 gives 3000 ms; mode 5 with no cap gives 5000 ms.
        long skipAtMillis = Math.min(mode, maxSkipSeconds) * 1000L;
        // A duration of 0 or less skips the end test. Example: mode 5, position 4000, duration
        // 4000 returns true, because the video ended before 5000 ms.
        return skipTimeReached || position >= skipAtMillis || (duration > 0 && position >= duration);
    }
}

package app.sdk.internal.ads.core.activate;

/**
 * An app that an ad installed, as the activation popups ask to open it: its name, its icon (a
 * path or URL) and how long the popup stays up (ms).
 */
public class ActivateAdInfo {
    private final String appName;
    private final String icon;
    private final long displayDuration;

    /**
     * No argument is checked; a null name or icon passes straight through.
     */
    public ActivateAdInfo(String appName, String icon, long displayDuration) {
        this.appName = appName;
        this.icon = icon;
        this.displayDuration = displayDuration;
    }

    public String getAppName() {
        return appName;
    }

    public String getIcon() {
        return icon;
    }

    public long getDisplayDuration() {
        return displayDuration;
    }
}

package com.miui.zeus.mimo.sdk.utils.analytics;

public enum AdEvent {
    VIEW, CLICK, CLOSE, SKIP, VIDEO_START, VIDEO_PAUSE, VIDEO_FINISH;

    /**
     * The event's value as the trackers send it (the "e" param).
     */
    public String value() {
        // The constant's own name, so renaming a constant changes what is sent.
        return name();
    }
}

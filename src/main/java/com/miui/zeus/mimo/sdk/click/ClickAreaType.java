package com.miui.zeus.mimo.sdk.click;

/**
 * The part of an ad view that was tapped; its tag is kept on the view.
 */
public enum ClickAreaType {
    TYPE_ADMARK("admark"),
    TYPE_BRAND("brand"),
    TYPE_BUTTON("button"),
    TYPE_COUNTDOWN("countdown"),
    TYPE_FORWARD("forward"),
    TYPE_ICON("icon"),
    TYPE_OTHER("other"),
    TYPE_PICTURE("picture"),
    TYPE_SUMMARY("summary"),
    TYPE_VIDEO("video");

    private final String tag;

    ClickAreaType(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The inverse of getTag: an exact, case-sensitive match. A null or unknown tag gives null,
     * which callers must handle.
     */
    public static ClickAreaType typeOf(String tag) {
        for (ClickAreaType type : values()) {
            if (type.tag.equals(tag)) {
                return type;
            }
        }
        return null;
    }
}

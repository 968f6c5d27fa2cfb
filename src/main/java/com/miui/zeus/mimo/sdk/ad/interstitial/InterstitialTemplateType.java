package com.miui.zeus.mimo.sdk.ad.interstitial;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * The interstitial templates, by the template type the server sends. GH templates lay the ad over
 * a blurred first frame of its video; CD templates play the video once and end on its last frame;
 * the default variants show no app icon and a big download button.
 */
public enum InterstitialTemplateType {
    TEMPLATE_GH("interstitialGH", false),
    TEMPLATE_DEFAULT_GH("interstitialDefaultGH", true),
    TEMPLATE_CD("interstitialCD", false),
    TEMPLATE_CD_HORIZONTAL("interstitialHorizontalCD", false),
    TEMPLATE_DEFAULT_CD("interstitialDefaultCD", true),
    TEMPLATE_DEFAULT_CD_HORIZONTAL("interstitialDefaultHorizontalCD", true),
    TEMPLATE_8_HORIZONTAL("interstitialHorizontal8", false);

    private final String templateType;
    /**
     * Marks the big-button variants that show no app icon.
     */
    private final boolean isDefault;

    InterstitialTemplateType(String templateType, boolean isDefault) {
        this.templateType = templateType;
        this.isDefault = isDefault;
    }

    /**
     * The ad's template, or null for an ad drawn in the plain interstitial view.
     */
    public static InterstitialTemplateType typeOf(BaseAdInfo adInfo) {
        // A null adInfo or an unlisted type gives null.
        return adInfo == null ? null : typeOf(adInfo.getTemplateType());
    }

    public static InterstitialTemplateType typeOf(String templateType) {
        for (InterstitialTemplateType type : values()) {
            // Exact, case-sensitive match against the server's string; a null type matches
            // nothing.
            if (type.templateType.equals(templateType)) {
                return type;
            }
        }
        return null;
    }

    public boolean isNeedDownloadAppIconResource() {
        // Only non-default templates show an app icon, so only they need it fetched.
        return !isDefault;
    }

    /**
     * A big button needs no guide animation to be seen.
     */
    public boolean isButtonBigStyle() {
        return isDefault;
    }

    /**
     * Text over a picture gets a shadow: always on the blurred GH background, and on the picture
     * beside the text of a horizontal ad.
     */
    public boolean isFiveElementsHasShadowLayer(boolean horizontal) {
        // The horizontal flag is independent of the constant: TEMPLATE_CD_HORIZONTAL with
        // horizontal false gets no shadow.
        return this == TEMPLATE_GH || this == TEMPLATE_DEFAULT_GH || horizontal;
    }
}

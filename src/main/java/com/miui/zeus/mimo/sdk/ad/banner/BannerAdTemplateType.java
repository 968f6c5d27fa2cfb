package com.miui.zeus.mimo.sdk.ad.banner;

import android.graphics.Color;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import mimo.ads.core.internal.common.util.ResourceIds;

/**
 * The banner templates of the first banner view, picked by the ad's template type: each names its
 * layout without and with the app's five elements, and how those elements are drawn.
 */
public enum BannerAdTemplateType {
    /** One picture, the five elements drawn over it; the template of any other type. */
    TEMPLATE_1("bannerB", "mimo_banner_view_layout_bata", "mimo_banner_picture_elements", Color.WHITE, true),
    /** The picture flipping beside the summary and the download button, the elements below. */
    TEMPLATE_2("bannerC", "mimo_banner_c", "mimo_banner_flipper_elements", 0xFF666666, false);

    private final String templateType;
    private final String layoutName;
    private final String elementsLayoutName;
    private final int fiveElementsTextColor;
    private final boolean fiveElementsHasShadowLayer;

    BannerAdTemplateType(String templateType, String layoutName, String elementsLayoutName,
                         int fiveElementsTextColor, boolean fiveElementsHasShadowLayer) {
        this.templateType = templateType;
        this.layoutName = layoutName;
        this.elementsLayoutName = elementsLayoutName;
        this.fiveElementsTextColor = fiveElementsTextColor;
        this.fiveElementsHasShadowLayer = fiveElementsHasShadowLayer;
    }

    /**
     * adInfo must not be null; a null or unknown template type falls back to TEMPLATE_1.
     */
    public static BannerAdTemplateType typeOf(BaseAdInfo adInfo) {
        for (BannerAdTemplateType type : values()) {
            if (type.templateType.equals(adInfo.getTemplateType())) {
                return type;
            }
        }
        return TEMPLATE_1;
    }

    public int getLayoutId(boolean useAppElements) {
        // Layouts are looked up by name at runtime, so renaming a layout file must be matched in
        // the constants above.
        return ResourceIds.getLayoutId(useAppElements ? elementsLayoutName : layoutName);
    }

    /**
     * White text with a shadow for elements over the picture; grey without a shadow for elements
     * below it.
     */
    public int getFiveElementsTextColor() {
        return fiveElementsTextColor;
    }

    public boolean isFiveElementsHasShadowLayer() {
        return fiveElementsHasShadowLayer;
    }
}

package com.miui.zeus.mimo.sdk.ad.reward;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * The reward video templates, by the template type the server sends. Template 6 shows the app's
 * screenshots beside its icon, portrait or landscape.
 */
public enum RewardTemplateType {
    TEMPLATE_6("rewardVertical6"),
    TEMPLATE_6_HORIZONTAL("rewardHorizontal6");

    private final String templateType;

    RewardTemplateType(String templateType) {
        this.templateType = templateType;
    }

    /**
     * The ad's template, or null for an ad without a reward template.
     */
    public static RewardTemplateType typeOf(BaseAdInfo adInfo) {
        return adInfo == null ? null : typeOf(adInfo.getTemplateType());
    }

    /**
     * Exact, case-sensitive match. A null or unknown type gives null.
     */
    public static RewardTemplateType typeOf(String templateType) {
        for (RewardTemplateType type : values()) {
            if (type.templateType.equals(templateType)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Every template here shows the app's icon, so its icon is always downloaded.
     */
    public boolean isNeedDownloadAppIconResource() {
        return true;
    }
}

package mimo.ads.core.internal.common.util;

import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplateType;

/**
 * Which ads are drawn from a template, by the template type the server gives them.
 */
public class AdTemplates {
    /**
     * True when the type names one of the reward templates; ads without one use the plain layout.
     */
    public static boolean isNewTemplate(String templateType) {
        return RewardTemplateType.typeOf(templateType) != null;
    }
}

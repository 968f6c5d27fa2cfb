package mimo.ads.core.internal.common.util;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.ad.reward.RewardTemplateType;

/**
 * Which ads are drawn from a template, and the layouts the template types name.
 */
public class AdTemplates {
    /**
     * True when the type names one of the reward templates; ads without one use the plain layout.
     */
    public static boolean isNewTemplate(String templateType) {
        return RewardTemplateType.typeOf(templateType) != null;
    }

    /**
     * The layout of a banner template type ("bannerB" to "bannerE"); 0 for any other.
     */
    public static int getTemplateLayout(String templateType) {
        // String.valueOf turns null into "null", so a null type reaches the default branch instead
        // of throwing.
        switch (String.valueOf(templateType)) {
            case "bannerB":
                // Each lookup goes through ResourceIds, so the result is also 0 when the host
                // package lacks that layout.
                return ResourceIds.getLayoutId("mimo_banner_view_layout_bata");
            case "bannerC":
                return ResourceIds.getLayoutId("mimo_banner_c");
            case "bannerD":
                return ResourceIds.getLayoutId("mimo_banner_d");
            case "bannerE":
                return ResourceIds.getLayoutId("mimo_banner_e");
            default:
                // 0 names no resource; a caller must check it before inflating.
                return 0;
        }
    }

    /**
     * True when the type names one of the interstitial templates.
     */
    public static boolean isTemplateAd(String templateType) {
        return InterstitialTemplateType.typeOf(templateType) != null;
    }

    /**
     * The layout drawn for a template name: the interstitial templates share one; any other
     * interstitial gets the plain full-screen overlay.
     */
    public static int getLayoutId(String templateType) {
        // Any type that isn't an interstitial template gets the plain overlay; either id is 0 if
        // the layout is missing.
        return ResourceIds.getLayoutId(isTemplateAd(templateType) ? "mimo_interstitial_template" : "mimo_interstitial_view");
    }
}

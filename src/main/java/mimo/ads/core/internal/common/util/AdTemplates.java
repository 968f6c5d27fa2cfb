package mimo.ads.core.internal.common.util;

/**
 * The ads' template types and what they name.
 */
public final class AdTemplates {
    /**
     * The layout of a banner template type ("bannerB" to "bannerE"); 0 for any other.
     */
    public static int getTemplateLayout(String templateType) {
        switch (String.valueOf(templateType)) {
            case "bannerB":
                return ResourceIds.getLayoutId("mimo_banner_view_layout_bata");
            case "bannerC":
                return ResourceIds.getLayoutId("mimo_banner_c");
            case "bannerD":
                return ResourceIds.getLayoutId("mimo_banner_d");
            case "bannerE":
                return ResourceIds.getLayoutId("mimo_banner_e");
            default:
                return 0;
        }
    }
}

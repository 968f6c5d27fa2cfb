/*
 * Classifies an ad's template. isScreenTemplate checks the raw template string and isCdTemplate
 * checks the InterstitialTemplateType derived from the ad. Both return false for a null ad or an
 * unmatched type.
 */
package mimo.ads.core.internal.common.util;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.ad.interstitial.InterstitialTemplateType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public class TemplateTypes {
    public static boolean isScreenTemplate(BaseAdInfo info) {
        if (info == null) {
            return false;
        }
        String screenTemplateType = info.getTemplateType();
        if (TextUtils.isEmpty(screenTemplateType)) {
            return false;
        }
        // Only the eight E to H vertical and horizontal names match, compared case-sensitively.
        // Any other string, such as "screenVerticalA", falls through to false.
        switch (screenTemplateType) {
            case "screenVerticalE":
            case "screenVerticalF":
            case "screenVerticalG":
            case "screenVerticalH":
            case "screenHorizontalE":
            case "screenHorizontalF":
            case "screenHorizontalG":
            case "screenHorizontalH": {
                return true;
            }
            default:
        }
        return false;
    }

    public static boolean isCdTemplate(BaseAdInfo info) {
        if (info == null) {
            return false;
        }
        InterstitialTemplateType type = InterstitialTemplateType.typeOf(info);
        // typeOf can yield null, and switching on a null enum would throw, hence this check.
        if (type == null) {
            return false;
        }
        switch (type) {
            case TEMPLATE_CD:
            case TEMPLATE_CD_HORIZONTAL:
            case TEMPLATE_DEFAULT_CD:
            case TEMPLATE_DEFAULT_CD_HORIZONTAL: {
                return true;
            }
            default: {
                return false;
            }

        }
    }
}

package ads.sdk.core.internal.common.module.nativead;

import com.miui.zeus.mimo.sdk.NativeAdData;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.List;

/**
 * Exposes a BaseAdInfo through the NativeAdData interface. With no adInfo set, the common getters
 * return null, or 0 for the int ones.
 */
public class NativeAdDataWrapper implements NativeAdData {
    public BaseAdInfo adInfo;

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getAdMark() {
        BaseAdInfo baseAdInfo = this.adInfo;
        if (baseAdInfo != null) {
            return baseAdInfo.getAdMark();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public int getAdStyle() {
        BaseAdInfo baseAdInfo = this.adInfo;
        if (baseAdInfo != null) {
            return baseAdInfo.getAdStyle();
        }
        return 0;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public int getAdType() {
        BaseAdInfo baseAdInfo = this.adInfo;
        if (baseAdInfo != null) {
            // Ad type is the info's target type, not its style.
            return baseAdInfo.getTargetType();
        }
        return 0;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getAppDeveloper() {
        // App fields are returned only when the info marks app elements as used, else null. adInfo
        // must be set before calling, since it is read here before the null check below.
        if (!this.adInfo.isUseAppElements()) {
            return null;
        }
        BaseAdInfo baseAdInfo = this.adInfo;
        if (baseAdInfo != null) {
            return baseAdInfo.getAppDeveloper();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getAppName() {
        if (!this.adInfo.isUseAppElements()) {
            return null;
        }
        BaseAdInfo baseAdInfo = this.adInfo;
        if (baseAdInfo != null) {
            return baseAdInfo.getAppName();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getAppPermission() {
        if (!this.adInfo.isUseAppElements()) {
            return null;
        }
        BaseAdInfo baseAdInfo = this.adInfo;
        if (baseAdInfo != null) {
            return baseAdInfo.getAppPermission();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getAppPrivacy() {
        if (!this.adInfo.isUseAppElements()) {
            return null;
        }
        BaseAdInfo baseAdInfo = this.adInfo;
        if (baseAdInfo != null) {
            return baseAdInfo.getAppPrivacy();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getAppVersion() {
        if (!this.adInfo.isUseAppElements()) {
            return null;
        }
        BaseAdInfo baseAdInfo = this.adInfo;
        if (baseAdInfo != null) {
            return baseAdInfo.getAppVersion();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getButtonText() {
        BaseAdInfo baseAdInfo = this.adInfo;
        if (baseAdInfo != null) {
            // Button text comes from the info's button name.
            return baseAdInfo.getButtonName();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getDesc() {
        BaseAdInfo baseAdInfo = this.adInfo;
        if (baseAdInfo != null) {
            // Description maps to the info's summary.
            return baseAdInfo.getSummary();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getIconUrl() {
        BaseAdInfo baseAdInfo = this.adInfo;
        if (baseAdInfo != null) {
            return baseAdInfo.getIconUrl();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public List<String> getImageList() {
        BaseAdInfo baseAdInfo = this.adInfo;
        if (baseAdInfo != null) {
            // Returns the info's list as it is. An absent adInfo gives null, not an empty list.
            return baseAdInfo.getImageList();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getTitle() {
        BaseAdInfo baseAdInfo = this.adInfo;
        if (baseAdInfo != null) {
            return baseAdInfo.getTitle();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getVideoUrl() {
        BaseAdInfo baseAdInfo = this.adInfo;
        if (baseAdInfo != null) {
            return baseAdInfo.getVideoUrl();
        }
        return null;
    }

    /**
     * Holds the reference, so later changes to the info show through every getter.
     */
    public void setAdInfo(BaseAdInfo baseAdInfo) {
        this.adInfo = baseAdInfo;
    }
}

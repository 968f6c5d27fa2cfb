/*
 * Presents one loaded ad's fields through the NativeAdData interface, reading them live from the
 * ad info set through setAdInfo. Getters that find no ad info return null, or 0 for the int ones.
 * The five app-detail getters (developer, name, permission, privacy, version) return null unless
 * the ad info reports that app elements are used. So an ad without app elements shows no app
 * details even when those fields are filled.
 */
package ads.sdk.core.internal.common.module.nativead;

import com.miui.zeus.mimo.sdk.NativeAdData;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.List;

public class NativeAdDataWrapper implements NativeAdData {
    /**
     * Read on every getter call, so replacing it changes what all later calls return.
     */
    public BaseAdInfo adInfo;

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getAdMark() {
        if (this.adInfo != null) {
            return this.adInfo.getAdMark();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public int getAdStyle() {
        if (this.adInfo != null) {
            return this.adInfo.getAdStyle();
        }
        return 0;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public int getAdType() {
        if (this.adInfo != null) {
            return this.adInfo.getTargetType();
        }
        return 0;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getAppDeveloper() {
        // This gate is shared by all five app-detail getters: the field is returned only when app
        // elements are in use.
        if (!this.adInfo.isUseAppElements()) {
            return null;
        }
        if (this.adInfo != null) {
            return this.adInfo.getAppDeveloper();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getAppName() {
        if (!this.adInfo.isUseAppElements()) {
            return null;
        }
        if (this.adInfo != null) {
            return this.adInfo.getAppName();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getAppPermission() {
        if (!this.adInfo.isUseAppElements()) {
            return null;
        }
        if (this.adInfo != null) {
            return this.adInfo.getAppPermission();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getAppPrivacy() {
        if (!this.adInfo.isUseAppElements()) {
            return null;
        }
        if (this.adInfo != null) {
            return this.adInfo.getAppPrivacy();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getAppVersion() {
        if (!this.adInfo.isUseAppElements()) {
            return null;
        }
        if (this.adInfo != null) {
            return this.adInfo.getAppVersion();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getButtonText() {
        if (this.adInfo != null) {
            return this.adInfo.getButtonName();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getDesc() {
        if (this.adInfo != null) {
            return this.adInfo.getSummary();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getIconUrl() {
        if (this.adInfo != null) {
            return this.adInfo.getIconUrl();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public List<String> getImageList() {
        if (this.adInfo != null) {
            return this.adInfo.getImageList();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getTitle() {
        if (this.adInfo != null) {
            return this.adInfo.getTitle();
        }
        return null;
    }

    @Override // com.miui.zeus.mimo.sdk.NativeAdData
    public String getVideoUrl() {
        if (this.adInfo != null) {
            return this.adInfo.getVideoUrl();
        }
        return null;
    }

    /**
     * Can be called again to point the wrapper at another ad.
     */
    public void setAdInfo(BaseAdInfo baseAdInfo) {
        this.adInfo = baseAdInfo;
    }
}

/*
 * Builds the request that AdSdkManager starts: a POST to the initconfig URL whose form fields
 * describe the device, the app and the config already held. The response is handed to
 * AppIdConfig.parse.
 */
package app.config;

import android.content.Context;
import android.os.Build;

import com.xiaomi.ad.common.device.OaidHelper;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;
import com.xiaomi.ad.common.network.BaseRequest;
import com.xiaomi.ad.common.network.MediationUrls;
import com.xiaomi.ad.common.util.AndroidUtils;
import com.xiaomi.ad.common.util.TimeConstants;

import mimo.ads.core.internal.common.util.ContextUtils;

/**
 * Fetches the per-network app ids for a placement; the parsed AppIdConfig goes to whatever
 * listener was registered through setListener(...).
 */
public class UpidToAppidRequest extends BaseRequest<AppIdConfig> {
    /**
     * Cache window passed to the base request, twenty minutes.
     */
    public static final int CACHE_DURATION = 20 * TimeConstants.MINUTE_MILLIS;
    /**
     * Set by requestConfig from AdSdkManager's placementId and sent as the ai field.
     */
    public String adAppId;

    public UpidToAppidRequest() {
        super(MediationUrls.getUrl("config/union/v1/initconfig"));
    }

    /**
     * Returns null when HttpRequest.create gives none. When there is no hashed IMEI or no held
     * config, the imd5 or comd5 field is sent empty rather than left out. The config is read
     * through AdSdkManager.getInstance(), so init must have run first.
     */
    @Override
    public HttpRequest buildRequest() {
        HttpRequest request = HttpRequest.create(url, getTag());
        if (request == null) {
            return null;
        }
        request.setMethod(HttpRequest.Method.POST);
        request.addHeader("Content-Type", "application/x-www-form-urlencoded; UTF-8");
        addParam(request, "b", Build.BRAND);
        addParam(request, "m", Build.MODEL);
        addParam(request, "av", AndroidUtils.getRomVersion(context));
        addParam(request, "asv", "1.8.1");
        addParam(request, "ai", adAppId);
        addParam(request, "pn", context.getPackageName());
        addParam(request, "apv", ContextUtils.getVersionName(context));
        addParam(request, "oaid", OaidHelper.getInstance().getOaid(context));
        String imei = AndroidUtils.getHashedIMEI(context);
        if (imei != null) {
            addParam(request, "imd5", imei);
        } else {
            addParam(request, "imd5", "");
        }

        AppIdConfig appIdConfig = AdSdkManager.getInstance().getConfig();
        if (appIdConfig != null) {
            request.addParam("comd5", appIdConfig.configMd5);
        } else {
            request.addParam("comd5", "");
        }
        return request;
    }

    @Override
    public String getTag() {
        return "UpidToAppidServer";
    }

    @Override
    public AppIdConfig parseResponse(String response) {
        return AppIdConfig.parse(response);
    }

    public void requestConfig(Context context, String appId) {
        // Set before start(...) because the request built in buildRequest() reads adAppId as the "ai" field.
        adAppId = appId;
        start(context, CACHE_DURATION);
    }
}

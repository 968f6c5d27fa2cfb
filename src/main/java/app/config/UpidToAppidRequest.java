package app.config;

import android.content.Context;
import android.os.Build;

import com.xiaomi.ad.common.device.b_2;
import com.miui.zeus.mimo.sdk.server.http.HttpRequest;
import com.xiaomi.ad.common.network.e;
import com.xiaomi.ad.common.network.f;
import com.xiaomi.ad.common.util.AndroidUtils;
import com.xiaomi.ad.common.util.i;

import mimo.ads.core.internal.common.util.ContextUtils;

/**
 * Fetches the per-network app ids for a placement; the parsed AppIdConfig goes to whatever
 * listener was registered through a(...).
 */
public class UpidToAppidRequest extends e<AppIdConfig> {
    /**
     * Cache window passed to the base request, twenty units of i.a.
     */
    public static final int CACHE_DURATION = 20 * i.a;
    public String adAppId;

    public UpidToAppidRequest() {
        super(f.a("config/union/v1/initconfig"));
    }

    @Override
    public HttpRequest a() {
        // A null request means nothing is sent, so the listener gets no callback from this method.
        HttpRequest request = HttpRequest.c(a, c());
        if (request == null) {
            return null;
        }
        request.a(HttpRequest.Method.POST);
        request.a("Content-Type", "application/x-www-form-urlencoded; UTF-8");
        a(request, "b", Build.BRAND);
        a(request, "m", Build.MODEL);
        a(request, "av", AndroidUtils.getRomVersion(b));
        a(request, "asv", "1.8.1");
        a(request, "ai", adAppId);
        a(request, "pn", b.getPackageName());
        a(request, "apv", ContextUtils.getVersionName(b));
        // The same oaid lookup also feeds the Jingdong custom controller.
        a(request, "oaid", b_2.a().a(b));
        // A missing hashed IMEI is still sent, as an empty "imd5" field.
        String imei = AndroidUtils.getHashedIMEI(b);
        if (imei != null) {
            a(request, "imd5", imei);
        } else {
            a(request, "imd5", "");
        }

        // Sends the md5 of the config already held, or an empty string before any config is
        // loaded. The manager singleton must exist by now or getInstance() returns null here.
        AppIdConfig appIdConfig = AdSdkManager.getInstance().getConfig();
        if (appIdConfig != null) {
            request.b("comd5", appIdConfig.configMd5);
        } else {
            request.b("comd5", "");
        }
        return request;
    }

    @Override
    public String c() {
        return "UpidToAppidServer";
    }

    @Override
    public AppIdConfig a(String response) {
        return AppIdConfig.parse(response);
    }

    public void requestConfig(Context context, String appId) {
        // Set before a(...) because the request built in a() reads adAppId as the "ai" field.
        adAppId = appId;
        a(context, CACHE_DURATION);
    }
}

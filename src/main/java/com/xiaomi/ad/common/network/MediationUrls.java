package com.xiaomi.ad.common.network;

/**
 * The mediation config server's URLs; the server setting of HttpRequest may send them elsewhere.
 */
public final class MediationUrls {
    private static final String BASE = "https://mediation.ads.example/";

    public static String getUrl(String path) {
        // path is appended as given after the trailing slash of BASE.
        return BASE + path;
    }
}

package com.xiaomi.ad.common.device;

import android.content.Context;

/**
 * The device's advertising id (OAID). It is issued by the device maker's id service, which this
 * app has no way to reach, so the id is empty; the config request and the ad networks take that.
 */
public final class OaidHelper {
    private static final OaidHelper INSTANCE = new OaidHelper();

    public static OaidHelper getInstance() {
        return INSTANCE;
    }

    public String getOaid(Context context) {
        // The result is always empty, never null, so callers must handle an empty id.
        return "";
    }
}

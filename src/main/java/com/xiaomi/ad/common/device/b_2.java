package com.xiaomi.ad.common.device;

import android.content.Context;

/**
 * The device's advertising id (OAID). It is issued by the device maker's id service, which this
 * app has no way to reach, so the id is empty; the config request and the ad networks take that.
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    public String a(Context context) {
        return "";
    }
}

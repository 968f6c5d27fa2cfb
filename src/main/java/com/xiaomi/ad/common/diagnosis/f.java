package com.xiaomi.ad.common.diagnosis;

import mimo.ads.core.internal.common.util.Logger;

/**
 * Records diagnosis events in the log: a plain failure (a), an exception while reading an answer
 * (b), an exception while starting an ad network (c).
 */
public final class f {
    private static final String TAG = "Diagnosis";

    public static void a(e event) {
        Logger.w(TAG, "failure: " + event);
    }

    public static void b(e event) {
        Logger.e(TAG, "parse exception: " + event, event.error);
    }

    public static void c(e event) {
        Logger.e(TAG, "ad network init exception: " + event, event.error);
    }
}

package com.xiaomi.ad.common.diagnosis;

import mimo.ads.core.internal.common.util.Logger;

/**
 * Records diagnosis events in the log: a plain failure, an exception while reading an answer, an
 * exception while starting an ad network.
 */
public final class DiagnosisRecorder {
    private static final String TAG = "Diagnosis";

    public static void recordFailure(DiagnosisEvent event) {
        // Logged at warning level with no stack trace, since failure events carry a code rather
        // than an error.
        Logger.w(TAG, "failure: " + event);
    }

    public static void recordParseException(DiagnosisEvent event) {
        // event.error is logged as the stack trace; it is null for events built without one.
        Logger.e(TAG, "parse exception: " + event, event.error);
    }

    public static void recordInitException(DiagnosisEvent event) {
        Logger.e(TAG, "ad network init exception: " + event, event.error);
    }
}

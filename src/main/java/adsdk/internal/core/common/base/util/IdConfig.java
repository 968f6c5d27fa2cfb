package adsdk.internal.core.common.base.util;

/**
 * Which id the analytics events carry: with personalised ads off, the non-device GUID.
 */
public final class IdConfig {
    /**
     * Volatile, so a change made on one thread is seen by event code on others; on by default.
     */
    public static volatile boolean personalizedAdEnabled = true;

    public static boolean useGuid() {
        return !personalizedAdEnabled;
    }
}

package mimo.ads.core.internal.common.util;

/**
 * Time bases in milliseconds.
 */
public final class SdkConfig {
    /**
     * Five times BASE_DURATION: 5000 ms against 1000 ms.
     */
    public static final int TIMEOUT_UNIT = 5000;
    public static final int BASE_DURATION = 1000;
}

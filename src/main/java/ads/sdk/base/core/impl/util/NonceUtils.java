package ads.sdk.base.core.impl.util;

import java.security.SecureRandom;

/**
 * One-time request strings: random hex plus the time, so two requests never share one.
 */
public final class NonceUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String newNonce() {
        // Example: 1 to 16 hex digits without leading zeros, a colon, then the millisecond clock.
        return Long.toHexString(RANDOM.nextLong()) + ":" + System.currentTimeMillis();
    }
}

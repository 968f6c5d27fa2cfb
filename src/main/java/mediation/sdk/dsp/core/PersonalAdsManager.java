/*
 * Holds one process-wide volatile flag, true by default, that callers set to switch personalised
 * ads.
 */
package mediation.sdk.dsp.core;

/**
 * The mediation layer's personalised-ads switch.
 */
public final class PersonalAdsManager {
    public static volatile boolean personalizedEnabled = true;

    public static void setPersonalizedEnabled(boolean enabled) {
        personalizedEnabled = enabled;
    }
}

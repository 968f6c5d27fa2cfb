package mediation.sdk.dsp.core.init.state;

/**
 * Told once when the ad networks' start has ended, whether they started or not.
 */
public interface SdkInitCallback {
    /**
     * Carries no result, so start and failure look the same here.
     */
    void onInitFinished();
}

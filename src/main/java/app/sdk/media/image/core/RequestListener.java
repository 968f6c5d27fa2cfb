package app.sdk.media.image.core;

/**
 * Hears each step of a load start and end.
 */
public interface RequestListener {
    /**
     * stepName is the step's getName, such as load or failure.
     */
    void onStepStart(String stepName, LoadRequest request);

    void onStepEnd(String stepName, LoadRequest request);
}

package app.sdk.media.image.core.steps;

import zN.zN.zN.gov.z.imageloader.ImageRequest;

/**
 * One step of a load; the request's worker runs its steps in order.
 */
public interface LoadStep {
    String getName();

    /**
     * May throw; a throw from InitialStep reaches the listener as code 2000.
     */
    void run(ImageRequest request);
}

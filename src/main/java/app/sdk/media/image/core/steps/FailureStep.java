/*
 * A load step that, when run, hands a fixed error code, message and cause to the request's load
 * listener.
 */
package app.sdk.media.image.core.steps;

import zN.zN.zN.gov.z.imageloader.ImageRequest;

/**
 * Reports a failed load to the request's listener.
 */
public class FailureStep implements LoadStep {
    private final int code;
    private final String message;
    private final Throwable ex;

    /**
     * The values are kept exactly as given, including a null message or cause.
     */
    public FailureStep(int code, String message, Throwable ex) {
        this.code = code;
        this.message = message;
        this.ex = ex;
    }

    @Override
    public String getName() {
        return "failure";
    }

    @Override
    public void run(ImageRequest request) {
        request.getLoadListener().onFailed(code, message, ex);
    }
}

package com.xiaomi.ad.mediation;

/**
 * Why a load or a show failed.
 */
public class MMAdError {
    /**
     * For a reward video load failure, this is the code and message joined by a space.
     */
    public final String errorMessage;

    public MMAdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

package com.miui.zeus.mimo.sdk.server.http;

/**
 * Why an ad request gave no ads; NO_CONTENT shares the "no ad" code 2001.
 */
public enum Error {
    EXCEPTION(-100),
    NULL_RESPONSE(-101),
    INVALID_RESPONSE(-102),
    SERVER(-103),
    /**
     * Same number as MimoAdError.ERROR_2001. The other values are negative.
     */
    NO_CONTENT(2001);

    private final int value;

    Error(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

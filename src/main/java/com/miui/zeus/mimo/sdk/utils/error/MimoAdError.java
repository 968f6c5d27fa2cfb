/*
 * Fixed SDK error codes, each paired with a message, exposed as public final fields.
 */
package com.miui.zeus.mimo.sdk.utils.error;

public enum MimoAdError {
    /**
     * Uses the same 2001 code as Error.NO_CONTENT.
     */
    ERROR_2001(2001, "no ad returned"),
    ERROR_3000(3000, "resource download failed"),
    ERROR_3001(3001, "ad view creation failed");

    public final int ERROR_CODE;
    public final String ERROR_MSG;

    MimoAdError(int code, String msg) {
        this.ERROR_CODE = code;
        this.ERROR_MSG = msg;
    }
}

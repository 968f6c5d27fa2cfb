/*
 * Mutable error holder with a code and a message. It defaults to -1 and an empty string, or copies
 * both from a MimoAdError.
 */
package adsdk.internal.core.common.base.util.error;

import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;

public class AdError {
    public int errorCode = -1;
    public String errorMsg = "";

    public AdError() {}

    /**
     * Reads the given error's code and message fields, so a null argument throws
     * NullPointerException.
     */
    public AdError(MimoAdError mimoAdError) {
        this.errorCode = mimoAdError.ERROR_CODE;
        this.errorMsg = mimoAdError.ERROR_MSG;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}

package com.xiaomi.ad.common.diagnosis;

/**
 * One diagnosis event: the step that failed, with the server's code and message or the exception.
 */
public final class e {
    public final DiagnosisStep step;
    public final String code;
    public final String message;
    public final Throwable error;

    private e(DiagnosisStep step, String code, String message, Throwable error) {
        this.step = step;
        this.code = code;
        this.message = message;
        this.error = error;
    }

    public static e a(DiagnosisStep step) {
        return new e(step, null, null, null);
    }

    public static e a(DiagnosisStep step, String code, String message) {
        return new e(step, code, message, null);
    }

    public static e a(DiagnosisStep step, Throwable error) {
        return new e(step, null, null, error);
    }

    @Override
    public String toString() {
        return step + (code == null ? "" : " code=" + code + " message=" + message);
    }
}

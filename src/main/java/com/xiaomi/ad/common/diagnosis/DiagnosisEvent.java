/*
 * Immutable record of one diagnosis event, made through three factories that each fill one shape:
 * the step alone, the step with the server's code and message, or the step with an exception;
 * fields a factory doesn't take stay null.
 */
package com.xiaomi.ad.common.diagnosis;

/**
 * One diagnosis event: the step that failed, with the server's code and message or the exception.
 */
public final class DiagnosisEvent {
    public final DiagnosisStep step;
    public final String code;
    public final String message;
    public final Throwable error;

    private DiagnosisEvent(DiagnosisStep step, String code, String message, Throwable error) {
        this.step = step;
        this.code = code;
        this.message = message;
        this.error = error;
    }

    public static DiagnosisEvent of(DiagnosisStep step) {
        return new DiagnosisEvent(step, null, null, null);
    }

    public static DiagnosisEvent of(DiagnosisStep step, String code, String message) {
        return new DiagnosisEvent(step, code, message, null);
    }

    public static DiagnosisEvent of(DiagnosisStep step, Throwable error) {
        return new DiagnosisEvent(step, null, null, error);
    }

    @Override
    public String toString() {
        // Code and message print only when a code is set, and the exception is never printed. For
        // example, step S with code "5" and message "m" gives "S code=5 message=m".
        return step + (code == null ? "" : " code=" + code + " message=" + message);
    }
}

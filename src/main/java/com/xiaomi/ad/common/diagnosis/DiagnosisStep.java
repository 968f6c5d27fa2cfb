package com.xiaomi.ad.common.diagnosis;

/**
 * The steps of the mediation start-up that a diagnosis event can name.
 */
public enum DiagnosisStep {
    KEY_EXCEPTION_WHEN_INIT_TOUTIAO_SDK,
    KEY_EXCEPTION_WHEN_INIT_TENCENT_SDK,
    KEY_EXCEPTION_WHEN_INIT_JINGDONG_SDK,
    /**
     * This is the only key here named for a failure rather than an exception.
     */
    KEY_FAIL_WHEN_PARSE_RESPONSE_DATA_ARRAY_IS_EMPTY,
    KEY_EXCEPTION_WHEN_PARSE_RESPONSE
}

package com.xiaomi.ad.mediation.internal.config;

/**
 * The result of the mediation SDK's start.
 */
public interface IMediationConfigInitListener {
    void onSuccess();

    /**
     * MiMoNewSdk.init reports only onSuccess.
     */
    void onFailed(int code);
}

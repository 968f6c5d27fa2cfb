package com.miui.zeus.mimo.sdk;

import adsdk.internal.core.common.base.util.IdConfig;

/**
 * The ad SDK's public settings.
 */
public class MimoSdk {
    public static void setPersonalizedAdEnabled(boolean enabled) {
        // Writes a process-wide static flag; the last call wins.
        IdConfig.personalizedAdEnabled = enabled;
    }
}

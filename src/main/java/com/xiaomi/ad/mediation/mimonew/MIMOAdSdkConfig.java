/*
 * Start options set through a builder whose build returns its single config object, so two build
 * calls yield the same instance and later setter calls still change it.
 */
package com.xiaomi.ad.mediation.mimonew;

/**
 * Start options of the mediation SDK.
 */
public class MIMOAdSdkConfig {
    private boolean debug;
    private boolean staging;

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private final MIMOAdSdkConfig config = new MIMOAdSdkConfig();

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setStaging(boolean staging) {
            config.staging = staging;
            return this;
        }

        public MIMOAdSdkConfig build() {
            return config;
        }
    }
}

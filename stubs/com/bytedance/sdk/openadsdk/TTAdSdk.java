package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an ad network SDK's entry: init succeeds at once and keeps each config it was
 * given; an update after init is kept too.
 */
public class TTAdSdk {
    public static final List<TTAdConfig> inits = new CopyOnWriteArrayList<>();
    public static TTAdConfig updated;
    public static boolean initSuccess;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static void updateAdConfig(TTAdConfig config) {
        updated = config;
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        inits.add(config);
        initSuccess = true;
        callback.success();
    }
}

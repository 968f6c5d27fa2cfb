/*
 * One Gson instance, created once at class load and shared through getGson.
 */
package com.miui.zeus.mimo.sdk.utils;

import com.google.gson.Gson;

/**
 * The SDK's shared Gson.
 */
public final class GsonHolder {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}

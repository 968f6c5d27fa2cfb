package com.jd.ad.sdk;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an ad network SDK's entry: init succeeds and keeps each config it was given.
 */
public class JadYunSdk {
    public static final List<JadYunSdkConfig> inits = new CopyOnWriteArrayList<>();

    public static void init(Application application, JadYunSdkConfig config) {
        inits.add(config);
    }
}

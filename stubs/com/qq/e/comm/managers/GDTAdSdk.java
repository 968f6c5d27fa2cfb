package com.qq.e.comm.managers;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an ad network SDK's entry: init succeeds and keeps each app id it was given.
 */
public class GDTAdSdk {
    public static final List<String> inits = new CopyOnWriteArrayList<>();

    public static void init(Context context, String appId) {
        inits.add(appId);
    }
}

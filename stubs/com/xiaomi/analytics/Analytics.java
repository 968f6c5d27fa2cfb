package com.xiaomi.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service: one instance per process whose trackers keep every action
 * they are given, so a run can read them.
 */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();
    private final Map<String, Tracker> trackers = new HashMap<>();
    private boolean debugOn;

    public static Analytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setDebugOn(boolean debugOn) {
        this.debugOn = debugOn;
    }

    public synchronized Tracker getTracker(String configKey) {
        Tracker tracker = trackers.get(configKey);
        if (tracker == null) {
            tracker = new Tracker(configKey);
            trackers.put(configKey, tracker);
        }
        return tracker;
    }
}

package com.xiaomi.analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an ad event action: an action with an event name and monitor URLs.
 */
public class AdAction extends Action {
    public final String name;
    public final String event;
    public final List<String> adMonitors = new ArrayList<>();

    AdAction(String name, String event) {
        this.name = name;
        this.event = event;
    }

    public AdAction addAdMonitor(List<String> urls) {
        adMonitors.addAll(urls);
        return this;
    }
}

/*
 * track overwrites the action's own appId and idType fields.
 */
package com.xiaomi.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a tracker of the analytics service: keeps what it tracked.
 */
public class Tracker {
    public final String configKey;
    public final List<Action> actions = Collections.synchronizedList(new ArrayList<Action>());

    Tracker(String configKey) {
        this.configKey = configKey;
    }

    public void track(String appId, Action action) {
        track(appId, action, LogEvent.IdType.TYPE_DEFAULT);
    }

    public void track(String appId, Action action, LogEvent.IdType idType) {
        action.appId = appId;
        action.idType = idType;
        actions.add(action);
    }
}

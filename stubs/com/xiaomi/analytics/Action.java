/*
 * Params keep insertion order; a repeated key overwrites in place.
 */
package com.xiaomi.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for an analytics action: a named set of parameters.
 */
public class Action {
    public final Map<String, Object> params = new LinkedHashMap<>();
    public String appId;
    public LogEvent.IdType idType;

    public Action addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Action addParam(String key, int value) {
        params.put(key, value);
        return this;
    }

    public Action addParam(String key, long value) {
        params.put(key, value);
        return this;
    }
}

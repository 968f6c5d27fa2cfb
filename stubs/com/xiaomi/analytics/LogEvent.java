package com.xiaomi.analytics;

/**
 * Stand-in for the analytics service's event types.
 */
public class LogEvent {
    public enum IdType {
        TYPE_DEFAULT, TYPE_GUID
    }
}

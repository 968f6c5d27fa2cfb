/*
 * One-argument newAdAction leaves name null.
 */
package com.xiaomi.analytics;

/**
 * Stand-in for the analytics service's action factory.
 */
public class Actions {
    public static AdAction newAdAction(String event) {
        return new AdAction(null, event);
    }

    public static AdAction newAdAction(String name, String event) {
        return new AdAction(name, event);
    }

    public static Action newCustomAction() {
        return new Action();
    }
}

package com.xiaomi.ad.common.util;

/**
 * Time units in milliseconds.
 */
public final class TimeConstants {
    /**
     * One minute.
     */
    public static final int MINUTE_MILLIS = 60 * 1000;
}

package com.xiaomi.ad.common.util;

/**
 * Time units in milliseconds.
 */
public final class i {
    /**
     * One minute.
     */
    public static final int a = 60 * 1000;
}

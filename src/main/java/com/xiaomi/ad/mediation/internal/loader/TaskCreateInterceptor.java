package com.xiaomi.ad.mediation.internal.loader;

/**
 * Whether each ad network's SDK is ready, so load tasks for it may be made.
 */
public final class TaskCreateInterceptor {
    /**
     * These are volatile because they are written during start-up and read by loaders on other
     * threads. All of them start false.
     */
    public static volatile boolean bytedanceReady;
    public static volatile boolean tencentReady;
    public static volatile boolean jingdongReady;

    public static void setBytedanceInitState(boolean ready) {
        bytedanceReady = ready;
    }

    public static void setTencentInitState(boolean ready) {
        tencentReady = ready;
    }

    public static void setJingdongInitState(boolean ready) {
        jingdongReady = ready;
    }
}

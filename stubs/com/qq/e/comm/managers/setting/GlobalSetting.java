package com.qq.e.comm.managers.setting;

/**
 * Stand-in for an ad network SDK's global settings: keeps the personalised-ads state (0 on, 1 off).
 */
public class GlobalSetting {
    public static Integer personalizedState;

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }
}

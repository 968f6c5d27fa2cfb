package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the sign-in service's exit dialog callback (10001: the user confirmed).
 */
public interface OnExitListner {
    void onExit(int code);
}

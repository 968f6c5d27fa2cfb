package com.bytedance.sdk.component.d;

/**
 * Stand-in for the image library's delivery-thread enum: MAIN hands a request's result to its
 * listener on the main looper.
 */
public enum s {
    MAIN
}

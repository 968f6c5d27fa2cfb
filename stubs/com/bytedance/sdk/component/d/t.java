package com.bytedance.sdk.component.d;

/**
 * Stand-in for the image library's decode-mode enum: AUTO decodes to a Bitmap, RAW keeps the
 * bytes.
 */
public enum t {
    AUTO, RAW
}

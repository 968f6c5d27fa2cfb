package com.google.gson.internal.HuUyZ;

import java.lang.reflect.AccessibleObject;

/**
 * Applies when the version check in zN_2 is below 9.
 */
final class gov_2 extends zN_2 {
    @Override
    public void zN(AccessibleObject ao) {
        // Grants reflective access to the member with no further checks.
        ao.setAccessible(true);
    }
}

package com.google.gson.internal.HuUyZ;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

public abstract class zN_2 {
    // Implementation is chosen once by a version check
    private static final zN_2 gov = JavaVersion.getMajorJavaVersion() < 9
            ? new gov_2()
            : new BLv_2();

    public static zN_2 gov() {
        return gov;
    }

    /**
     * Makes the given reflective member accessible in the way the chosen implementation allows.
     */
    public abstract void zN(AccessibleObject ao);
}

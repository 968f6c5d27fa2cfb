package com.google.gson.internal.HuUyZ;

import com.google.gson.JsonIOException;

import java.lang.reflect.AccessibleObject;

/**
 * Applies when the version check in zN_2 is 9 or above, where module rules may refuse access.
 */
final class BLv_2 extends zN_2 {
    @Override
    public void zN(AccessibleObject ao) {
        if (!ao.trySetAccessible()) {
            throw new JsonIOException("Failed making " + ao + " accessible");
        }
    }
}

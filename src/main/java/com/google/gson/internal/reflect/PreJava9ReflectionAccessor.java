package com.google.gson.internal.reflect;

import java.lang.reflect.AccessibleObject;

/**
 * Applies when the version check in ReflectionAccessor is below 9.
 */
final class PreJava9ReflectionAccessor extends ReflectionAccessor {
    /**
     * Before Java 9 there is no module system, so setAccessible alone is enough.
     */
    @Override
    public void makeAccessible(AccessibleObject ao) {
        // Grants reflective access to the member with no further checks.
        ao.setAccessible(true);
    }
}

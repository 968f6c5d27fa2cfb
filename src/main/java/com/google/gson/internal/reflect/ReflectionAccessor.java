/*
 * Chooses once, when the class loads, how reflection gets past access checks: below Java 9 it uses
 * PreJava9ReflectionAccessor, otherwise UnsafeReflectionAccessor.
 */
package com.google.gson.internal.reflect;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

public abstract class ReflectionAccessor {
    // Implementation is chosen once by a version check
    private static final ReflectionAccessor instance = JavaVersion.getMajorJavaVersion() < 9
            ? new PreJava9ReflectionAccessor()
            : new UnsafeReflectionAccessor();

    /**
     * Every caller shares this one instance.
     */
    public static ReflectionAccessor getInstance() {
        return instance;
    }

    public abstract void makeAccessible(AccessibleObject ao);
}

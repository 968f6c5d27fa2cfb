/*
 * Checks that ReflectionAccessor opens a private final field of a nested class, so Field.get can
 * read its value.
 */
package com.google.gson.internal.reflect;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class ReflectionAccessTest {
    static class Holder {
        private final String secret = "hidden";
    }

    @Test
    public void makesPrivateMemberAccessible() throws Exception {
        Field field = Holder.class.getDeclaredField("secret");
        ReflectionAccessor.getInstance().makeAccessible(field);
        assertEquals("hidden", field.get(new Holder()));
    }
}

/*
 * Stand-in for the APM agent (com.networkbench.agent, an SDK that no registry serves): sets a field by reflection.
 */
package com.networkbench.agent.impl.util;

import java.lang.reflect.Field;

public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    public static void setFieldValue(Field field, Object target, Object value) throws IllegalAccessException {
        field.setAccessible(true);
        field.set(target, value);
    }
}

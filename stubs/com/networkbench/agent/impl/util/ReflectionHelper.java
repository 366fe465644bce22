/*
 * Stand-in for the APM agent (com.networkbench.agent, an SDK that no registry serves): reads a field by name by reflection, looking through the class and
 * its superclasses.
 */
package com.networkbench.agent.impl.util;

import java.lang.reflect.Field;

public final class ReflectionHelper {
    private ReflectionHelper() {
    }

    public static Object getFieldValue(Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}

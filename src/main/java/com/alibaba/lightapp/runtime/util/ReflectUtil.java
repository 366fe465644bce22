/*
 * Reads and writes a field of an object by name through reflection (for platform fields newer than
 * the compile SDK, such as WindowManager.LayoutParams.layoutInDisplayCutoutMode). A field that is
 * missing or not accessible reads as the type's default and is left unwritten.
 */
package com.alibaba.lightapp.runtime.util;

import java.lang.reflect.Field;

public final class ReflectUtil {

    private ReflectUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValue(Class<T> type, Object target, String fieldName) {
        try {
            Field field = findField(target.getClass(), fieldName);
            if (field != null) {
                return (T) field.get(target);
            }
        } catch (Exception e) {
            // not readable: fall through to the default
        }
        if (type == int.class) {
            return (T) Integer.valueOf(0);
        }
        if (type == boolean.class) {
            return (T) Boolean.FALSE;
        }
        return null;
    }

    public static boolean setValue(Object target, String fieldName, Object value) {
        try {
            Field field = findField(target.getClass(), fieldName);
            if (field != null) {
                field.set(target, value);
                return true;
            }
        } catch (Exception e) {
            // not writable
        }
        return false;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}

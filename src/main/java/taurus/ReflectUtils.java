/*
 * Field access by reflection for the framework-leak workarounds (a dialog's parent fragment, a
 * vendor window controller's activity): finds a declared field on a class or its superclasses and
 * reads or writes it. A field that cannot be found or accessed is logged and reads as null.
 */
package taurus;

import java.lang.reflect.Field;

public final class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    /** The accessible field of that name declared on the class or a superclass, or null. */
    public static Field getField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            } catch (RuntimeException e) {
                Logger6.log(TAG, "getField " + name + " failed: " + e);
                return null;
            }
        }
        return null;
    }

    public static Object getFieldValue(Field field, Object target) {
        if (field == null) {
            return null;
        }
        try {
            return field.get(target);
        } catch (IllegalAccessException | RuntimeException e) {
            Logger6.log(TAG, "getFieldValue " + field.getName() + " failed: " + e);
            return null;
        }
    }

    public static void setFieldValue(Field field, Object target, Object value) {
        if (field == null) {
            return;
        }
        try {
            field.set(target, value);
        } catch (IllegalAccessException | RuntimeException e) {
            Logger6.log(TAG, "setFieldValue " + field.getName() + " failed: " + e);
        }
    }

    public static void setField(Class<?> cls, String name, Object target, Object value) {
        setFieldValue(getField(cls, name), target, value);
    }
}

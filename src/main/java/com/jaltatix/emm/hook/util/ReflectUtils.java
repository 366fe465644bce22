/*
 * Thin static wrappers over Java reflection that look up classes, fields and methods by name, and
 * read a field or invoke a method in one call. Lookups use getDeclaredField and getDeclaredMethod,
 * so only members declared on the named class itself are found, not inherited ones. Every
 * reflection exception propagates to the caller unchanged.
 */
package com.jaltatix.emm.hook.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtils {

    private ReflectUtils() {}

    /**
     * Class.forName loads through this class's loader and runs the target's static initialisers on
     * first use.
     */
    public static Class<?> getClass(final String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    public static Field getField(final Class<?> cls, final String name) throws NoSuchFieldException {
        return cls.getDeclaredField(name);
    }

    public static Field getField(final String clazzName, final String name)
            throws ClassNotFoundException, NoSuchFieldException {
        return getField(getClass(clazzName), name);
    }

    /**
     * The field is made accessible first, so private fields can be read. Pass null as what for a
     * static field.
     */
    public static Object getFieldValue(final Object what, final String className, final String fieldName)
            throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        Field field = getClass(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(what);
    }

    public static Method getMethod(final Class<?> cls, final String name, final Class<?>... parameterTypes)
            throws NoSuchMethodException{
        return cls.getDeclaredMethod(name,parameterTypes);
    }

    public static Method getMethod(final String className, final String name, final Class<?>... parameterTypes)
            throws ClassNotFoundException, NoSuchMethodException{
        return getMethod(getClass(className), name,parameterTypes);
    }

    /**
     * As in getFieldValue, the method is made accessible first, so non-public methods can be
     * invoked. A null target works only for static methods.
     */
    public static Object invokeMethod(final Object target, final String className, final String name,
        final Class<?>[] parameterTypes, final Object... argv) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method targetMethod = getMethod(className, name, parameterTypes);
        targetMethod.setAccessible(true);
        return targetMethod.invoke(target, argv);
    }
}

/*
 * Thin static wrappers over Java reflection: they load a class by name, find a declared field or
 * method, read a field and invoke a method. The string-based overloads first resolve the class
 * with Class.forName and then call the Class-based ones. Every lookup can fail with a checked
 * reflection exception, which reaches the caller unchanged.
 */
package com.jaltatix.emm.hook.bluetooth;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具类.
 *
 */
public final class ReflectUtils {

    /**
     * 构造函数，由于这类中的方法是静态方法。
     *
     */
    private ReflectUtils() {

    }


    /**
     * 根据类名加载类
     *
     * @param className
     *            完整类名，带有包名
     * @return Class 根据类名获取到的类
     * @throws ClassNotFoundException 抛出类不存在异常
     */
    public static Class<?> getClass(String className) throws ClassNotFoundException {
        // Class.forName uses the caller's class loader and initializes the class, so static
        // initializers run on the first lookup.
        return Class.forName(className);
    }

    /**
     * 根据类把类中的字段取出来。
     *
     * @param clazz
     *            要从中取字段的反射类
     * @param fieldName
     *            要取的字段名
     * @return Field 目标字段
     * @throws NoSuchFieldException
     *             当该字段在类中不存在时 抛出异常
     */
    public static Field getField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        // getDeclaredField sees fields of any visibility declared on clazz itself, but not
        // inherited ones; a field declared in a superclass raises NoSuchFieldException.
        return clazz.getDeclaredField(fieldName);
    }

    /**
     * 通过类名，字段名，取出字段 包含公有，非公有，
     *
     * @param className
     *            对应类的字符串名称
     * @param fieldName
     *            对应字段的字符串名称
     * @return Field 目标字段
     * @throws NoSuchFieldException
     *             当该字段在类中不存在时 抛出异常
     * @throws ClassNotFoundException
     *             当该类不存在时抛出异常
     */
    public static Field getField(String className, String fieldName) throws ClassNotFoundException, NoSuchFieldException {
        Class<?> cls = getClass(className);
        return getField(cls, fieldName);
    }

    /**
     * 获取最终字段值
     *
     * @param instance
     *            实例化对象
     * @param className
     *            对象的类名
     * @param fieldName
     *            字段的字符串名称
     * @return Object 返回最终值
     * @throws ClassNotFoundException 抛出类不存在异常
     * @throws IllegalAccessException 抛出非法访问异常
     * @throws NoSuchFieldException 抛出字段不存在异常
     */
    public static Object getFieldValue(Object instance, String className, String fieldName) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Class<?> c = getClass(className);
        // The field is looked up on the named class rather than on instance.getClass(), so a field
        // declared in a superclass needs that superclass's name.
        Field field = c.getDeclaredField(fieldName);
        // 把字段设置个公有标志，即可以访问的。通过上面设置，我们就可以访问私有的字段了
        field.setAccessible(true);
        // For a static field, instance may be null. For an instance field, a null instance throws
        // NullPointerException and an instance of an unrelated class throws
        // IllegalArgumentException.
        return field.get(instance);
    }

    /**
     * 根据实际类型和参数，获取真实函数
     *
     * @param clazz
     *            函数所在类
     * @param methodName
     *            函数名字
     * @param parameterTypes
     *            参数的可变类型(占位符)
     * @return Method 目标函数
     * @throws NoSuchMethodException 抛出无此方法异常
     */
    public static Method getMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        // parameterTypes must match the declared signature exactly, and, as with fields, only
        // methods declared on clazz itself are found.
        return clazz.getDeclaredMethod(methodName, parameterTypes);
    }

    /**
     * 通过类名，获取函数，方法名
     *
     * @param className
     *            函数所在类名
     * @param methodName
     *            函数名
     * @param parameterTypes
     *            参数的可变类型
     * @return Method 目标方法
     * @throws ClassNotFoundException 抛出类不存在异常
     * @throws NoSuchMethodException 抛出无此方法异常
     */
    public static Method getMethod(String className, String methodName,
                                   Class<?>... parameterTypes) throws ClassNotFoundException, NoSuchMethodException {
        Class<?> cls = getClass(className);
        return getMethod(cls, methodName, parameterTypes);
    }

    /**
     * 执行方法，需要注意的是，有返回值时，该函数的返回值统一为Object
     *
     * @param instance
     *            执行实例
     * @param className
     *            执行类名
     * @param methodName
     *            执行方法名
     * @param parameterTypes
     *            参数的可变类型
     * @param args
     *            参数的可变值
     * @return 如果有返回值，返回object，如果没有返回值将返回null
     * @throws ClassNotFoundException 抛出类不存在异常
     * @throws IllegalAccessException 抛出非法访问异常
     * @throws NoSuchMethodException 抛出无此方法异常
     * @throws InvocationTargetException 函数调用异常
     */
    public static Object invokeMethod(Object instance, String className, String methodName, Class<?>[] parameterTypes, Object... args)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = getMethod(className, methodName, parameterTypes);
        // As in getFieldValue, the method is made accessible, so non-public methods can be
        // invoked. Exceptions thrown by the target arrive wrapped in InvocationTargetException,
        // and a void method returns null.
        method.setAccessible(true);
        return method.invoke(instance, args);
    }

}

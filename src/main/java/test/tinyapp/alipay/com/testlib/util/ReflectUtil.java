/*
 * Reflection helpers that call a declared method of a class named by a string, copy an object's
 * own fields into a fastjson object, and list the constants of an enum named by a string. The
 * invoke and enum helpers print the stack trace and return null on any failure.
 */
package test.tinyapp.alipay.com.testlib.util;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {
    private ReflectUtil() {

    }

    /**
     * 方法反射
     *
     * @param target self
     * @param classPath
     * @param methodName
     * @param parameters params types
     * @param objects params object
     */
    public static Object invokeMethod(Object target, String classPath, String methodName,
                                      Class<?>[] parameters, Object[] objects) {
        try {
            Class<?> cls = Class.forName(classPath);
            // Only methods declared on that exact class are found, not inherited ones.
            // setAccessible lets private methods be called, and target may be null for a static
            // method.
            Method method = cls.getDeclaredMethod(methodName, parameters);
            method.setAccessible(true);
            return method.invoke(target, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 模型转成json对象
     *
     * @param object
     * @return
     */
    public static <T> JSONObject toJsonObject(T object) {
        JSONObject jsonObject = new JSONObject();
        // Only the runtime class's own fields are read, so superclass fields are left out; each
        // field becomes a key holding its current value.
        Field[] fields = object.getClass().getDeclaredFields();
        if (fields.length <= 0) {
            return jsonObject;
        }

        for (Field field : fields) {
            field.setAccessible(true);
            try {
                jsonObject.put(field.getName(), field.get(object));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * 获取枚举
     *
     * @param classPath
     * @return
     */
    public static Enum[] getEnumConstants(String classPath) {
        try {
            return (Enum[]) Class.forName(classPath).getEnumConstants();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Stand-in for the maker's QuickJS binding (a native JavaScript engine, not rebuilt here; served by
 * no registry). Values live in a Java-side table and are named by long refs, so creating, reading
 * and setting values, properties and arrays works; running a function needs the engine, so an
 * invocation gives an exception value.
 */
package com.taobao.hyengine.hyquickjs;

import android.util.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class QuickJS {

    public static final int TAG_STRING = -7;
    public static final int TAG_OBJECT = -1;
    public static final int TAG_INT = 0;
    public static final int TAG_BOOL = 1;
    public static final int TAG_NULL = 2;
    public static final int TAG_UNDEFINED = 3;
    public static final int TAG_EXCEPTION = 6;
    public static final int TAG_FLOAT64 = 7;

    private static final Object NULL = new Object();
    private static final Object UNDEFINED = new Object();
    private static final Object EXCEPTION = new Object();
    private static final Map<Long, Object> VALUES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_REF = new AtomicLong(1);

    /** A JS object held on the Java side (arrays keep their items in order too). */
    private static final class JsObject {
        final Map<String, Long> properties = new LinkedHashMap<>();
        final List<Long> items;

        JsObject(boolean array) {
            items = array ? new ArrayList<>() : null;
        }
    }

    /** A function made from a Java object's method. */
    private static final class JsFunction {
        final Object target;
        final String methodName;

        JsFunction(Object target, String methodName) {
            this.target = target;
            this.methodName = methodName;
        }
    }

    private static long put(Object value) {
        long ref = NEXT_REF.getAndIncrement();
        VALUES.put(ref, value);
        return ref;
    }

    private static Object value(long ref) {
        Object value = VALUES.get(ref);
        return value == null ? UNDEFINED : value;
    }

    public static long createValueInt(long context, int value) {
        return put(value);
    }

    public static long createValueFloat64(long context, double value) {
        return put(value);
    }

    public static long createValueString(long context, String value) {
        return put(value == null ? NULL : value);
    }

    public static long createValueNull(long context) {
        return put(NULL);
    }

    public static long createValueUndefined(long context) {
        return put(UNDEFINED);
    }

    public static long createValueObject(long context) {
        return put(new JsObject(false));
    }

    public static long createValueFunction(long context, Object jsContext, Object target, String methodName,
                                           String signature, Class<?> returnType, Type[] paramTypes, boolean isStatic) {
        return put(new JsFunction(target, methodName));
    }

    public static void destroyValue(long context, long ref) {
        VALUES.remove(ref);
    }

    public static int getValueTag(long ref) {
        Object value = value(ref);
        if (value == NULL) {
            return TAG_NULL;
        }
        if (value == UNDEFINED) {
            return TAG_UNDEFINED;
        }
        if (value == EXCEPTION) {
            return TAG_EXCEPTION;
        }
        if (value instanceof Integer) {
            return TAG_INT;
        }
        if (value instanceof Double) {
            return TAG_FLOAT64;
        }
        if (value instanceof Boolean) {
            return TAG_BOOL;
        }
        if (value instanceof String) {
            return TAG_STRING;
        }
        return TAG_OBJECT;
    }

    public static int getValueInt(long ref) {
        Object value = value(ref);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static double getValueFloat64(long ref) {
        Object value = value(ref);
        return value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
    }

    public static String getValueString(long context, long ref) {
        Object value = value(ref);
        if (value == NULL) {
            return "null";
        }
        if (value == UNDEFINED) {
            return "undefined";
        }
        if (value instanceof JsFunction) {
            return "function " + ((JsFunction) value).methodName + "() { [native code] }";
        }
        if (value instanceof JsObject) {
            return ((JsObject) value).items != null ? "[object Array]" : "[object Object]";
        }
        return String.valueOf(value);
    }

    public static boolean isValueArray(long context, long ref) {
        Object value = value(ref);
        return value instanceof JsObject && ((JsObject) value).items != null;
    }

    public static boolean isValueFunction(long context, long ref) {
        return value(ref) instanceof JsFunction;
    }

    public static boolean setValueProperty(long context, long objectRef, String name, long valueRef) {
        Object object = value(objectRef);
        if (!(object instanceof JsObject)) {
            return false;
        }
        ((JsObject) object).properties.put(name, valueRef);
        return true;
    }

    public static boolean setValueProperty(long context, long objectRef, int index, long valueRef) {
        Object object = value(objectRef);
        if (!(object instanceof JsObject)) {
            return false;
        }
        JsObject target = (JsObject) object;
        if (target.items == null) {
            target.properties.put(String.valueOf(index), valueRef);
        } else {
            while (target.items.size() <= index) {
                target.items.add(null);
            }
            target.items.set(index, valueRef);
        }
        return true;
    }

    /** The property value (a new ref to the same value), undefined when absent. */
    public static long getValueProperty(long context, long objectRef, String name) {
        Object object = value(objectRef);
        Long ref = object instanceof JsObject ? ((JsObject) object).properties.get(name) : null;
        return put(ref == null ? UNDEFINED : value(ref));
    }

    public static long getValueProperty(long context, long objectRef, int index) {
        Object object = value(objectRef);
        if (object instanceof JsObject && ((JsObject) object).items != null) {
            List<Long> items = ((JsObject) object).items;
            Long ref = index >= 0 && index < items.size() ? items.get(index) : null;
            return put(ref == null ? UNDEFINED : value(ref));
        }
        return getValueProperty(context, objectRef, String.valueOf(index));
    }

    /** An array of the object's own property names. */
    public static long getValuePropertyNames(long context, long objectRef) {
        JsObject names = new JsObject(true);
        Object object = value(objectRef);
        if (object instanceof JsObject) {
            for (String name : ((JsObject) object).properties.keySet()) {
                names.items.add(put(name));
            }
        }
        return put(names);
    }

    /** Running a function needs the engine: the result is an exception value. */
    public static long invokeValueFunction(long context, long functionRef, long thisRef, long[] args) {
        Log.w("QuickJS", "no QuickJS engine in this build to run " + getValueString(context, functionRef));
        return put(EXCEPTION);
    }
}

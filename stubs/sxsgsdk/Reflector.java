/*
 * Stand-in for the security-guard sandbox SDK (sxsgsdk), a device-management engine that no
 * registry serves: reflection over a class or an object: reads, writes and calls members by
 * name, declared or inherited, private or not; a member that is not there throws.
 */
package sxsgsdk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class Reflector {
    private final Class<?> type;
    private final Object target;

    private Reflector(Class<?> type, Object target) {
        this.type = type;
        this.target = target;
    }

    public static Reflector on(Object target) {
        return new Reflector(target.getClass(), target);
    }

    public static Reflector onClass(String className) throws ClassNotFoundException {
        return new Reflector(Class.forName(className), null);
    }

    public Object get() {
        return target;
    }

    public Reflector field(String name) throws ReflectiveOperationException {
        Object value = findField(type, name).get(target);
        return new Reflector(value != null ? value.getClass() : Object.class, value);
    }

    public Object fieldValue(String name) throws ReflectiveOperationException {
        return field(name).get();
    }

    public Reflector set(String name, Object value) throws ReflectiveOperationException {
        findField(type, name).set(target, value);
        return this;
    }

    public Reflector call(String name, Object... args) throws ReflectiveOperationException {
        Method method = findMethod(type, name, args);
        Object result = method.invoke(target, args);
        return new Reflector(result != null ? result.getClass() : Object.class, result);
    }

    static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(type.getName() + "." + name);
    }

    static Method findMethod(Class<?> type, String name, Object[] args) throws NoSuchMethodException {
        int count = args == null ? 0 : args.length;
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }
}

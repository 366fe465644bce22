/*
 * Stand-in for the security-guard sandbox SDK (sxsgsdk), a device-management engine that no
 * registry serves: reflection over an object: reads, writes and calls its members by name.
 */
package sxsgsdk;

import java.lang.reflect.Method;

public final class Reflect {
    private final Object target;

    private Reflect(Object target) {
        this.target = target;
    }

    public static Reflect of(Object target) {
        return new Reflect(target);
    }

    public Object get() {
        return target;
    }

    public Reflect field(String name) throws ReflectiveOperationException {
        return new Reflect(Reflector.findField(target.getClass(), name).get(target));
    }

    public Reflect set(String name, Object value) throws ReflectiveOperationException {
        Reflector.findField(target.getClass(), name).set(target, value);
        return this;
    }

    public Reflect call(String name, Object... args) throws ReflectiveOperationException {
        Method method = Reflector.findMethod(target.getClass(), name, args);
        return new Reflect(method.invoke(target, args));
    }
}

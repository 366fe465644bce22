/*
 * Wraps an object or a Class in a fluent reflection helper. create builds an instance through a
 * matching public constructor, field and staticField read values into new wrappers, call invokes a
 * method found by name and argument compatibility, and setField and setStaticField write values
 * and return this wrapper. Instance field and method lookups walk the superclass chain, members
 * are made accessible, and reflection failures are rethrown as RuntimeException. The target and
 * type are fixed at construction, so each chained read returns a fresh wrapper around the value
 * read.
 */
package taurus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "WeakerAccess", "unchecked" })
public class Reflector {
  private final Object target;
  private final Class type;

  public static Reflector wrap(Object target) {
    return new Reflector(target);
  }

  public static Reflector create(Class clazz, Object... args) {
    try {
      Constructor constructor = findConstructor(clazz, args);
      constructor.setAccessible(true);
      return new Reflector(constructor.newInstance(args));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private Reflector(Object target) {
    this.target = target;
    // When a Class is wrapped, type is that Class itself, so static members can be reached through
    // wrap(SomeClass.class). For a null target, lookups search NullPointerException.class.
    if (target instanceof Class) type = (Class) target;
    else if (target != null) type = target.getClass();
    else type = NullPointerException.class;
  }

  @SuppressWarnings({ "WeakerAccess", "unchecked" })
  public <T> T get() {
    return (T) target;
  }

  public Reflector field(String name) throws RuntimeException {
    try {
      Field field = findField(name);
      return readField(field);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private Field findField(String name) throws RuntimeException {
    Class clazz = type;
    // The search checks the declared fields of type and then each superclass. Once the walk
    // reaches Object without a match, it throws NoSuchFieldException wrapped in RuntimeException,
    // so fields of Object itself are never checked.
    do {
      Field field;
      try {
        field = clazz.getDeclaredField(name);
      } catch (Exception e) {
        field = null;
        clazz = clazz.getSuperclass();
      }
      if (field != null) return field;
      if (clazz == Object.class) throw new RuntimeException(new NoSuchFieldException());
    } while (true);
  }

  // Only fields declared directly on the given class are searched, not those of its superclasses.
  public Reflector staticField(String name, Class target) throws RuntimeException {
    try {
      Field field = target.getDeclaredField(name);
      return readField(field);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  // A void method yields null rather than a wrapper, so chaining after such a call throws
  // NullPointerException. A non-void method that returns null yields a wrapper around null.
  public Reflector call(String name, Object... args) throws RuntimeException {
    Method method = findMethod(name, args);
    method.setAccessible(true);
    boolean staticCall = Modifier.isStatic(method.getModifiers());
    try {
      Reflector result = null;
      if (!staticCall) {
        if (method.getReturnType() != Void.TYPE) {
          result = new Reflector(method.invoke(target, args));
        } else {
          method.invoke(target, args);
        }
      } else {
        if (method.getReturnType() != Void.TYPE) {
          result = new Reflector(method.invoke(null, args));
        } else {
          method.invoke(null, args);
        }
      }
      return result;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public Reflector setField(String name, Object value) throws RuntimeException {
    Field field = findField(name);
    return writeField(field, value);
  }

  public Reflector setStaticField(String name, Class target, Object value) throws Exception {
    Field field = target.getDeclaredField(name);
    return writeField(field, value);
  }

  private Reflector readField(Field field) throws Exception {
    field.setAccessible(true);
    Object result = null;
    // Static fields are read with a null receiver and instance fields from target, so staticField
    // works even on a wrapper around null.
    if (!Modifier.isStatic(field.getModifiers())) result = target;
    Object value = field.get(result);
    return new Reflector(value);
  }

  private Reflector writeField(Field field, Object value) throws RuntimeException {
    try {
      field.setAccessible(true);
      if (Modifier.isStatic(field.getModifiers())) field.set(null, value);
      else field.set(target, value);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return this;
  }

  private Method findMethod(String name, Object... args) {
    // Returns the first candidate whose arguments are all compatible, or throws a bare
    // RuntimeException if none is. Candidates are listed from the subclass first, so an override
    // in type wins over the superclass version. Because a null argument matches any parameter,
    // overloads that differ only in parameter type resolve to whichever is found first.
    int argsCount = args != null ? args.length : 0;
    List<Method> methods = findMethods(name, argsCount);
    for (Method method : methods) {
      Class<?>[] paramsType = method.getParameterTypes();
      if (paramsType.length != argsCount) continue;
      boolean match = true;
      for (int i = 0; i < paramsType.length; i++) {
        if (!isCompatible(args[i], paramsType[i])) {
          match = false;
          break;
        }
      }
      if (match) return method;
    }
    throw new RuntimeException();
  }

  // Candidates come from getConstructors, so only public constructors can be chosen. Argument
  // matching follows the same rules as findMethod.
  private static Constructor findConstructor(Class clazz, Object... args) {
    int argsCount = args != null ? args.length : 0;
    List<Constructor> constructors = findConstructors(clazz, argsCount);
    for (Constructor constructor : constructors) {
      Class[] paramsType = constructor.getParameterTypes();
      if (paramsType.length != argsCount) continue;
      boolean match = true;
      for (int i = 0; i < paramsType.length; i++) {
        if (!isCompatible(args[i], paramsType[i])) {
          match = false;
          break;
        }
      }
      if (match) return constructor;
    }
    throw new RuntimeException();
  }

  // A boxed argument matches its own primitive, so Integer 5 matches int. There is no widening, so
  // Integer does not match long. Other arguments must be instances of the parameter type, and null
  // matches every parameter.
  private static boolean isCompatible(Object o, Class clazz) {
    if (o == null) return true;
    if (o.getClass() == Boolean.class && clazz == Boolean.TYPE) return true;
    if (o.getClass() == Byte.class && clazz == Byte.TYPE) return true;
    if (o.getClass() == Character.class && clazz == Character.TYPE) return true;
    if (o.getClass() == Short.class && clazz == Short.TYPE) return true;
    if (o.getClass() == Integer.class && clazz == Integer.TYPE) return true;
    if (o.getClass() == Float.class && clazz == Float.TYPE) return true;
    if (o.getClass() == Long.class && clazz == Long.TYPE) return true;
    if (o.getClass() == Double.class && clazz == Double.TYPE) return true;
    return clazz.isInstance(o);
  }

  // Collects methods with the given name and parameter count, class by class from type up to but
  // excluding Object. Methods declared only on Object, such as an un-overridden toString, and
  // interface default methods are never found.
  private List<Method> findMethods(String name, int argsCount) {
    List<Method> methods = new ArrayList<>();
    Class clazz = type;
    while (clazz != null && clazz != Object.class) {
      Method[] declared = clazz.getDeclaredMethods();
      if (declared != null) {
        for (Method m : declared) {
          if (m == null) continue;
          if (m.getName().equals(name) && m.getParameterTypes().length == argsCount) {
            methods.add(m);
          }
        }
      }
      clazz = clazz.getSuperclass();
    }
    return methods;
  }

  private static List<Constructor> findConstructors(Class clazz, int argsCount) {
    List<Constructor> constructors = new ArrayList<>();
    Constructor[] declared = clazz.getConstructors();
    for (Constructor c : declared) {
      if (c.getParameterTypes().length == argsCount) constructors.add(c);
    }
    return constructors;
  }
}

/*
 * The plug-in type that ServiceRegistry3's ServiceHandleFactory builds (as ServiceHandleImpl, whose
 * type argument the factory leaves to the compiler). No key of the registry names it yet and no
 * code in the tree calls a member of it, so it declares none.
 */
package taurus;

public interface ServiceHandle<T> {
}

/*
 * A generated members injector of the video SDK's dependency graph (kept under its short name,
 * which the SDK's files import): sets the injected fields and setters of an existing instance.
 */
package taurus;

public interface FieldInjector<T> {
    void injectMembers(T instance);
}

/*
 * Creates one plugin or service implementation each time create is called; a PluginDefinition
 * holds one and PluginManager2 asks it for new instances. The generated registry's factories
 * write this step either as create() or as newInstance(); newInstance() hands on to create().
 */
package taurus;

public interface ServiceFactory2<T> {

    T create();

    default T newInstance() {
        return create();
    }
}

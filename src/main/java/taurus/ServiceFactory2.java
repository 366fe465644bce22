/*
 * Creates one plugin or service implementation each time create is called; a PluginDefinition
 * holds one and PluginManager2 asks it for new instances.
 */
package taurus;

public interface ServiceFactory2<T> {

    T create();
}

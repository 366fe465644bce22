/*
 * A factory of one plugin implementation, as the generated registries hold it: create builds a new
 * instance, typed Object. It is a ServiceFactory2, so a PluginDefinition can hold it.
 */
package taurus;

public interface PluginFactory extends ServiceFactory2<Object> {
}

/*
 * Factory of the registry entry "json" in ServiceRegistry3: each create() builds a new
 * JsonPluginImpl, typed as JsonPlugin.
 */
package taurus;

public class JsonProvider implements ServiceFactory2<JsonPlugin> {

    @Override
    public JsonPlugin create() {
        return new JsonPluginImpl();
    }
}

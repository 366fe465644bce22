/*
 * Holds one plug-in registered with the ImChatService (a chat "+" menu entry, a header source ...)
 * by its factory: get() builds the plug-in; getPlugin()/getInstance() build it on first use and
 * hand back that same instance afterwards.
 */
package taurus;

public abstract class MenuConfigHolder<T> {

    private T plugin;

    public abstract T get();

    public synchronized T getPlugin() {
        if (plugin == null) {
            plugin = get();
        }
        return plugin;
    }

    public T getInstance() {
        return getPlugin();
    }

    /** The menu itself, as the chat add-menu plug-ins read it. */
    public T getValue() {
        return getPlugin();
    }
}

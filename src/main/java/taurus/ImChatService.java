/*
 * Registry of the chat page's plugins, keyed by the extension point's class: menu holders, header
 * sources, route processors and factories are registered under their key and read back in
 * registration order; menu-change listeners registered under a key hear of updated menus.
 */
package taurus;

import java.util.List;

public interface ImChatService {

    void register(Class<?> key, Object plugin);

    void unregister(Class<?> key, Object plugin);

    void addProcessor(Class<?> key, Object processor);

    /** The menu holders registered under key. */
    <T> List<MenuConfigHolder<T>> getPluginHolders(Class<T> key);

    <T> List<MenuConfigHolder<T>> getMenuConfigs(Class<T> key);

    List<MenuConfigHolder> getPlugins(Class<?> key);

    /** Tells the menu-change listeners of key that holder changed. */
    void updateMenuConfig(Class<?> key, MenuConfigHolder holder);

    /** The plugins registered under key that are instances of it. */
    <T> List<T> getModels(Class<T> key);
}

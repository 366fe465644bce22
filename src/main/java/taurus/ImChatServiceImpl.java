/*
 * The ImChatService that the framework registers: keeps each key's plugins in registration order
 * and tells the MenuChangeListeners of a key when one of its menus is updated.
 */
package taurus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImChatServiceImpl implements ImChatService {

    private final Map<Class<?>, List<Object>> plugins = new HashMap<>();

    private synchronized List<Object> snapshot(Class<?> key) {
        List<Object> list = plugins.get(key);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    @Override
    public synchronized void register(Class<?> key, Object plugin) {
        if (key == null || plugin == null) {
            return;
        }
        List<Object> list = plugins.get(key);
        if (list == null) {
            list = new ArrayList<>();
            plugins.put(key, list);
        }
        list.add(plugin);
    }

    @Override
    public synchronized void unregister(Class<?> key, Object plugin) {
        List<Object> list = plugins.get(key);
        if (list != null) {
            list.remove(plugin);
        }
    }

    @Override
    public void addProcessor(Class<?> key, Object processor) {
        register(key, processor);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> List<MenuConfigHolder<T>> getPluginHolders(Class<T> key) {
        List<MenuConfigHolder<T>> result = new ArrayList<>();
        for (Object o : snapshot(key)) {
            if (o instanceof MenuConfigHolder) {
                result.add((MenuConfigHolder<T>) o);
            }
        }
        return result;
    }

    @Override
    public <T> List<MenuConfigHolder<T>> getMenuConfigs(Class<T> key) {
        return getPluginHolders(key);
    }

    @Override
    public List<MenuConfigHolder> getPlugins(Class<?> key) {
        List<MenuConfigHolder> result = new ArrayList<>();
        for (Object o : snapshot(key)) {
            if (o instanceof MenuConfigHolder) {
                result.add((MenuConfigHolder) o);
            }
        }
        return result;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void updateMenuConfig(Class<?> key, MenuConfigHolder holder) {
        List menus = getPluginHolders(key);
        for (Object o : snapshot(key)) {
            if (o instanceof MenuChangeListener) {
                ((MenuChangeListener) o).onMenusChanged(menus);
            }
        }
    }

    @Override
    public <T> List<T> getModels(Class<T> key) {
        List<T> result = new ArrayList<>();
        for (Object o : snapshot(key)) {
            if (key.isInstance(o)) {
                result.add(key.cast(o));
            }
        }
        return result;
    }
}

/*
 * Stand-in for the Nebula H5PluginManager (outside web container SDK): the plugins of a node; an event goes to
 * the plugins whose filter names its action, interceptors first, until one handles it.
 */
package dingtalk.alipay.mobile.h5container.api;

import java.util.ArrayList;
import java.util.List;

public class H5PluginManager {
    private final List<H5Plugin> plugins = new ArrayList<>();
    private final List<H5EventFilter> filters = new ArrayList<>();
    private Object permissionService;

    public synchronized boolean register(H5Plugin plugin) {
        if (plugin == null || plugins.contains(plugin)) {
            return false;
        }
        H5EventFilter filter = new H5EventFilter();
        plugin.onPrepare(filter);
        plugins.add(plugin);
        filters.add(filter);
        return true;
    }

    public synchronized void register(List<H5Plugin> list) {
        for (H5Plugin plugin : list) {
            register(plugin);
        }
    }

    public synchronized boolean unregister(H5Plugin plugin) {
        int index = plugins.indexOf(plugin);
        if (index < 0) {
            return false;
        }
        plugins.remove(index);
        filters.remove(index);
        plugin.onRelease();
        return true;
    }

    public synchronized void onRelease() {
        for (H5Plugin plugin : plugins) {
            plugin.onRelease();
        }
        plugins.clear();
        filters.clear();
    }

    public void setPermissionService(Object permissionService) {
        this.permissionService = permissionService;
    }

    public Object getPermissionService() {
        return permissionService;
    }

    public boolean canHandle(String action) {
        synchronized (this) {
            for (H5EventFilter filter : filters) {
                if (filter.hasAction(action)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Gives the event to the plugins registered for its action; true once one of them took it. */
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        List<H5Plugin> matched = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < plugins.size(); i++) {
                if (filters.get(i).hasAction(event.getAction())) {
                    matched.add(plugins.get(i));
                }
            }
        }
        for (H5Plugin plugin : matched) {
            if (plugin.interceptEvent(event, context)) {
                return true;
            }
        }
        for (H5Plugin plugin : matched) {
            if (plugin.handleEvent(event, context)) {
                return true;
            }
        }
        return false;
    }
}

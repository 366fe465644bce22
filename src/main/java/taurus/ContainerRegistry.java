/*
 * The Flutter page containers now alive, by page (unique) id: a container registers itself while it
 * exists, and PluginApiCallHandler looks up the container a plugin call names.
 */
package taurus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ContainerRegistry {

    private static final ContainerRegistry instance = new ContainerRegistry();

    private final Map<String, PageContainer> containers = new ConcurrentHashMap<>();

    private ContainerRegistry() {
    }

    public static ContainerRegistry getInstance() {
        return instance;
    }

    public void register(String pageId, PageContainer container) {
        if (pageId != null && container != null) {
            containers.put(pageId, container);
        }
    }

    public void unregister(String pageId, PageContainer container) {
        if (pageId != null) {
            containers.remove(pageId, container);
        }
    }

    public PageContainer findContainer(String pageId) {
        return pageId == null ? null : containers.get(pageId);
    }
}

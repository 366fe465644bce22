/*
 * A PluginDefinition of a generated registry (ServiceRegistry3), whose factory is a
 * ServiceFactory (each instance the definition creates is the factory's getProvider result)
 * or a ServiceFactory2.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;

import java.util.List;

public class PluginEntry extends PluginDefinition {

    public PluginEntry(final ServiceFactory factory, String name, PluginCacheType cacheType, String[] tags,
            boolean exclusive, List<PluginDependency> dependencies) {
        super(new ServiceFactory2<Object>() {
            @Override
            public Object create() {
                return factory.getProvider();
            }
        }, name, cacheType, tags, exclusive, dependencies);
    }

    /** An entry whose factory is already a ServiceFactory2 (the create()/createX() factories). */
    public PluginEntry(ServiceFactory2<?> factory, String name, PluginCacheType cacheType, String[] tags,
            boolean exclusive, List<PluginDependency> dependencies) {
        super(factory, name, cacheType, tags, exclusive, dependencies);
    }
}

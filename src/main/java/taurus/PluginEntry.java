/*
 * A PluginDefinition of a generated registry (ServiceRegistry3), whose factory is a
 * ServiceFactory: each instance the definition creates is the factory's getProvider result.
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
}

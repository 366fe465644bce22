/*
 * Describes one plugin for PluginManager2: the factory that builds it, its name, whether built
 * instances are cached, its tags, whether it is exclusive (unusable where a specific
 * implementation is required) and the plugins it depends on.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;

import java.util.List;

public class PluginDefinition {

    public final ServiceFactory2<?> factory;
    public final String name;
    public final PluginCacheType cacheType;
    public final String[] tags;
    public final boolean exclusive;
    public final List<PluginDependency> dependencies;

    public PluginDefinition(ServiceFactory2<?> factory, String name, PluginCacheType cacheType, String[] tags,
            boolean exclusive, List<PluginDependency> dependencies) {
        this.factory = factory;
        this.name = name;
        this.cacheType = cacheType;
        this.tags = tags;
        this.exclusive = exclusive;
        this.dependencies = dependencies;
    }
}

/*
 * Base class of the open plugins that a business (or a customer build) can supply, such as the
 * CA certificate, face verification and map plugins. A subclass is annotated with @RegisterPlugin;
 * getPluginName and getCacheType read that annotation, so a plugin knows the name it was
 * registered under and whether the registry may keep its instance.
 */
package com.alibaba.android.dingtalk.extension.plugin;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

public abstract class OpenPlugin {

    /** The value of the nearest @RegisterPlugin on this class or a superclass; "" if none. */
    public String getPluginName() {
        RegisterPlugin annotation = findRegistration();
        return annotation != null ? annotation.value() : "";
    }

    /** The cache type of the nearest @RegisterPlugin; NO_CACHE if none. */
    public PluginCacheType getCacheType() {
        RegisterPlugin annotation = findRegistration();
        return annotation != null ? annotation.cacheType() : PluginCacheType.NO_CACHE;
    }

    private RegisterPlugin findRegistration() {
        for (Class<?> c = getClass(); c != null && c != OpenPlugin.class; c = c.getSuperclass()) {
            RegisterPlugin annotation = c.getAnnotation(RegisterPlugin.class);
            if (annotation != null) {
                return annotation;
            }
        }
        return null;
    }
}

/*
 * Registers a class as a plugin under a name, so that configurations can put it into containers'
 * slots; the plugin manager finds the name through this annotation. groups names the bundles the
 * plugin belongs to.
 */
package com.alibaba.dingtalk.dingtalkframework.api.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterPlugin {
    String value() default "";

    String description() default "";

    PluginCacheType cacheType() default PluginCacheType.NO_CACHE;

    String[] groups() default {};
}

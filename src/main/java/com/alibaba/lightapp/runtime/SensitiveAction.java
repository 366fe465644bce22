/*
 * Marks a JS API action that reads sensitive data; PluginManager flags such requests through
 * SensitiveActionManager before running them.
 */
package com.alibaba.lightapp.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SensitiveAction {
}

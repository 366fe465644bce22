/*
 * Marks a public method of a UniApiPlugin as an action scripts may call; uiThread chooses whether
 * UniPluginManager runs it on the main thread or on a background task.
 */
package com.alibaba.lightapp.runtime.eapp.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniPluginAction {
    boolean uiThread() default false;
}

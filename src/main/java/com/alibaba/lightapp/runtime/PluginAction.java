/*
 * Marks a public Plugin method taking one ActionRequest as a JS API action. PluginManager only runs
 * annotated methods; async runs the action on an executor and answers through the callback,
 * orderedThread puts it on the single ordered executor.
 */
package com.alibaba.lightapp.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PluginAction {
    boolean async() default true;

    boolean orderedThread() default false;
}

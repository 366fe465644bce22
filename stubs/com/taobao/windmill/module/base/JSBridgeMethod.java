/*
 * Stand-in for the maker's Windmill mini-app runtime: marks a JS bridge method that pages may
 * call, under its own name or alias, on the UI thread or not.
 */
package com.taobao.windmill.module.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSBridgeMethod {

    String alias() default "";

    boolean uiThread() default false;
}

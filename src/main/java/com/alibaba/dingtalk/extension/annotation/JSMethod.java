/*
 * Marks a method of a JS module as callable from the page's JS bridge. value is the API name (the
 * method name when empty); uiThread says whether the call runs on the main thread.
 */
package com.alibaba.dingtalk.extension.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface JSMethod {
    String value() default "";

    boolean uiThread() default true;
}

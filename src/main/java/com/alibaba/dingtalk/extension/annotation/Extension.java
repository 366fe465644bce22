/*
 * Marks a class as an extension of a bundle: id names it, target is the extension point (slot) it
 * plugs into, such as "map" or "jsBridge".
 */
package com.alibaba.dingtalk.extension.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Extension {
    String id();

    String target();
}

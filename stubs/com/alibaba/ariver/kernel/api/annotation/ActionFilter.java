/*
 * Stand-in for the Ariver kernel's ActionFilter (outside mini-app container SDK, no registry serves it):
 * marks a method of a BridgeExtension as the handler of the JS API action of the same name (or of value()).
 */
package com.alibaba.ariver.kernel.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionFilter {
    String value() default "";
}

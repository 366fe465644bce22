/*
 * Stand-in for the Ariver engine's BindingParam (outside mini-app container SDK): marks the bridge method
 * parameter that the dispatcher fills from the request's field named value() (the first present one), or the
 * default given here.
 */
package com.alibaba.ariver.engine.api.bridge.extension.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BindingParam {
    String[] value() default {};

    String stringDefault() default "";

    int intDefault() default 0;

    long longDefault() default 0;

    boolean booleanDefault() default false;

    double doubleDefault() default 0;
}

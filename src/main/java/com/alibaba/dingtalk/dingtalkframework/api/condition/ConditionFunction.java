/*
 * Marks a method as the condition function of the given name, which configuration conditions call
 * to decide whether an entry applies.
 */
package com.alibaba.dingtalk.dingtalkframework.api.condition;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ConditionFunction {
    String value();
}

/*
 * Marks a slot of an extension container: a getter or field whose value is the plugin (or list of
 * plugins) that the configuration names under the slot's key (value; empty when the getter reads
 * its key itself). defaultValue tells whether it may stay empty.
 */
package com.alibaba.dingtalk.dingtalkframework.api.slot;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Slot {
    String value() default "";

    String description() default "";

    SlotDefaultValue defaultValue() default SlotDefaultValue.EMPTY;
}

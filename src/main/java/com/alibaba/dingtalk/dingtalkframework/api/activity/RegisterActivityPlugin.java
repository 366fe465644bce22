/*
 * Registers an activity as an extension page under a name, so that configuration can extend it.
 */
package com.alibaba.dingtalk.dingtalkframework.api.activity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterActivityPlugin {
    String value();
}

/*
 * Marks an event receiver of an extension bundle and names the host event it receives, such as
 * "dingtalk.account.login".
 */
package com.alibaba.dingtalk.extension.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Event {
    String event();
}

/*
 * Marks a plugin class as a customization for one business: bizCode names the business (for
 * example "education" or "videoConf") whose conversations or pages the plugin serves. The
 * annotation stays readable at run time so that a plugin registry can pick plugins by bizCode.
 */
package com.alibaba.android.dingtalk.plugin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Customized {
    String bizCode() default "";
}

/*
 * Put on a NeedsPermission action: when the request argument named by forbidParam is true, a
 * missing runtime permission fails the call instead of showing the permission dialog.
 */
package com.alibaba.lightapp.runtime;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ForbidPluginPermissionRequest {
    String forbidParam() default "silent";
}

/*
 * Names, on an IDL service interface, the UrlReplacer class that rewrites the request URL of its
 * calls (for instance to route them to a business server group).
 */
package com.selrovel.idl.client;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UrlReplace {
    Class<?> value();
}

/*
 * Gives an IDL service or one of its methods the name it has on the server; the RPC handler puts
 * a method's alias into the request URL in place of the Java method name.
 */
package com.selrovel.idl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Alias {
    String value();
}

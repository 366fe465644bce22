/*
 * Stand-in for the Ariver kernel's AutoCallback (outside mini-app container SDK): marks a bridge method whose
 * return value (a BridgeResponse or JSONObject) is sent back to the caller by the dispatcher.
 */
package com.alibaba.ariver.kernel.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AutoCallback {
}

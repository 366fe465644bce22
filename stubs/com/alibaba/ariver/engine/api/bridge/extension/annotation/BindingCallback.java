/*
 * Stand-in for the Ariver engine's BindingCallback (outside mini-app container SDK): marks the bridge method parameter
 * that the dispatcher fills with the BridgeCallback that answers the call.
 */
package com.alibaba.ariver.engine.api.bridge.extension.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BindingCallback {
}

/*
 * How long (ms) an RPC proxy waits for the ack of a call of the annotated method before the future
 * times out; a value of 0 or less keeps the proxy's default.
 */
package com.alibaba.doraemon.impl.bluetooth;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RpcTimeout {
    int timeout();
}

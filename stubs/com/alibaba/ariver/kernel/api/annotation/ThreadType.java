/*
 * Stand-in for the Ariver kernel's ThreadType (outside mini-app container SDK): names the executor a bridge
 * method is run on by the dispatcher.
 */
package com.alibaba.ariver.kernel.api.annotation;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ThreadType {
    ExecutorType value() default ExecutorType.NORMAL;
}

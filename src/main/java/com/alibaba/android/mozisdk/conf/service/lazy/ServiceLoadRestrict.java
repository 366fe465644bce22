/*
 * Marks a meeting service with when it is loaded: before the meeting starts (PRE), once it is
 * running (RUNNING), or on first use (WHEN_USE).
 */
package com.alibaba.android.mozisdk.conf.service.lazy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceLoadRestrict {

    LoadScope value();

    enum LoadScope {
        PRE,
        RUNNING,
        WHEN_USE
    }
}

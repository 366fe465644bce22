/*
 * Marks a meeting service with the engines it may run on; the service hub skips a service whose
 * scope does not match the session's engine.
 */
package com.alibaba.android.mozisdk.conf.service;

import com.alibaba.android.mozisdk.EngineType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceEngineRestrict {

    Scope value();

    enum Scope {
        /** Runs on every engine. */
        ALL,
        /** Runs only on the media conference server engine. */
        MCS;

        public boolean isMatch(EngineType engineType) {
            return this == ALL || (this == MCS && engineType == EngineType.Mcs);
        }
    }
}

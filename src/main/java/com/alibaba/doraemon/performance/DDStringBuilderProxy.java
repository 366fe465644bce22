/*
 * Hands out a fresh DDStringBuilder for building one string.
 */
package com.alibaba.doraemon.performance;

public final class DDStringBuilderProxy {

    private DDStringBuilderProxy() {
    }

    public static DDStringBuilder getDDStringBuilder() {
        return new DDStringBuilder();
    }
}

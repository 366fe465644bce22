/*
 * Builds the one implementation of a module interface that ModuleProxy hands out; the host
 * registers a builder per interface in ModuleManifest.
 */
package com.alibaba.lightapp.runtime.module;

public interface ModuleProxyBuilder {
    Object build();
}

/*
 * Finds the class of a Uni plugin by its name for UniPluginManager. The app ships no Uni plugin,
 * so no name has a class and every call is answered "cannot find plugin".
 */
package com.alibaba.lightapp.runtime.eapp.core;

public class UniPluginRegistry {

    public Class lookupClass(String pluginName) {
        return null;
    }
}

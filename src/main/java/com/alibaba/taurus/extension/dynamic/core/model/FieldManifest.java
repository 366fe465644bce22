/*
 * The business-field manifest the server hands out (and FieldCacheManager keeps as one file named
 * by its version): its version, the plugins and modules whose extensions it names (with their app
 * keys), and the business fields, one per extension point.
 */
package com.alibaba.taurus.extension.dynamic.core.model;

import java.util.List;

public class FieldManifest {

    public String businessFieldsVersion;
    public List<Plugin> plugins;
    public List<Module> modules;
    public List<BusinessField> businessFields;

    /** A plugin named by an extension (pluginCode) and its app key. */
    public static class Plugin {
        public String id;
        public String ak;
    }

    /** A module named by an extension (moduleCode) and its app key. */
    public static class Module {
        public String id;
        public String ak;
    }
}

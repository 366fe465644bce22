/*
 * One business field of the manifest: the extension point it fills, the extensions bound to it and
 * the point's own settings (FieldCacheManager.fieldConfigs).
 */
package com.alibaba.taurus.extension.dynamic.core.model;

import java.util.List;
import java.util.Map;

public class BusinessField {

    public String extensionPointId;
    public List<Binding> extensionBindings;
    public Map<String, String> extensionPointConf;

    /** An extension bound to an extension point. */
    public static class Binding {
        public String extensionPointId;
        public Extension extension;
    }

    /**
     * The extension: its id and type (H5, Mobile_H5, JS, Android_Native, LightApp), the module or
     * plugin it belongs to, and its payloads, constraints and settings (JSON text; the settings
     * hold the page's "host").
     */
    public static class Extension {
        public String id;
        public String type;
        public String moduleCode;
        public String pluginCode;
        public String payloads;
        public String constraints;
        public String settingMap;
    }
}

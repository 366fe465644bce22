/*
 * Serializable record of an extension's ids, type, artifact id, payloads, constraints and
 * settings, all kept as plain strings.
 */
package com.alibaba.taurus.android.bundle.model;

import java.io.Serializable;

public class Extension implements Serializable {

    public String id = "";
    public String type = "";
    public String artifactId = "";
    /**
     * Starts as null, unlike the other fields, which start as empty strings.
     */
    public String extensionPointId;
    public String payloads = "";
    public String pluginCode = "";
    public String constraints  = "";
    public String settingMap = "";

    public interface ExtensionConstants {
        String URI = "uri";
    }
}

/*
 * Serializable holder for an artifact's identifiers, names, versions, type, media and module
 * fields, all public and null until set, plus constants naming two artifact type strings.
 */
package com.alibaba.taurus.android.bundle.model;

import java.io.Serializable;

public class Artifact implements Serializable {

    public String id;
    public String code;
    public String name;
    public String version;
    public String artifactId;
    public String artifactCode;
    public String artifactName;
    public String artifactVersion;
    @Deprecated
    public String downloadUrl;
    public String artifactType;
    public String mediaId;
    public String moduleCode;
    public String type;

    public interface ArtifactConstants {
        String BUNDLE_TYPE = "Android_Bundle";
        String MODULE_PACKAGE_TYPE = "ModulePackage";
    }
}

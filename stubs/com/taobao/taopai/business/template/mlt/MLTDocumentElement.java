/*
 * Stand-in for the video SDK's MLT template model: the root of an MLT document, with its frame rate
 * and the directory its relative resource paths are resolved against.
 */
package com.taobao.taopai.business.template.mlt;

import java.io.File;

public class MLTDocumentElement {
    public float frameRate;
    public File baseDir;

    /**
     * @return an absolute resource path as it is, a relative one under baseDir
     */
    public String resolvePath(String resource) {
        if (null == resource || null == baseDir || new File(resource).isAbsolute()) {
            return resource;
        }
        return new File(baseDir, resource).getPath();
    }
}

/*
 * Stand-in for the maker's tixel document model (served by no registry here): a video clip track,
 * with the file it plays and, for an imported clip, the file it was imported from (empty for a
 * recorded one).
 */
package com.taobao.tixel.dom.v1;

import com.taobao.tixel.dom.nle.impl.AbstractTrack;

public class VideoTrack extends AbstractTrack {

    private String path;
    private String originalPath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }
}

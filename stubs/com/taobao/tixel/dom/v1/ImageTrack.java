/*
 * Stand-in for the maker's tixel document model (served by no registry here): a picture track,
 * with the file it shows and, for an imported picture, the file it was imported from (empty for a
 * photo taken in the session).
 */
package com.taobao.tixel.dom.v1;

import com.taobao.tixel.dom.nle.impl.AbstractTrack;

public class ImageTrack extends AbstractTrack {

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

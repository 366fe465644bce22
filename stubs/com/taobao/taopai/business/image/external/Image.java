/*
 * Stand-in for the maker's video SDK (served by no registry here): a picture a session hands back
 * (parsed from its IMAGE_PATH result), by its file path.
 */
package com.taobao.taopai.business.image.external;

public class Image {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

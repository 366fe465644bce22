/*
 * One item the album or camera page hands back to its caller: its type (1 for video), the path of
 * the file to use (url, compressed when isCompressed) and of the original (originUrl), the picker's
 * file name, and an extension value such as the VideoInfo of a picked video. Lists of these travel
 * as a Serializable extra of the result broadcast.
 */
package com.alibaba.laiwang.photokit.picker;

import java.io.Serializable;

public class PhotoPickResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public int type;
    public String url;
    public String originUrl;
    public boolean isCompressed;
    public String fileName;
    public Serializable extension;
}

/*
 * One picture or video shown in the photo browser: its id, type (2 for video) and name, the
 * URLs of the picture, its small version and original, its size, orientation and duration, the
 * parameters and headers its download needs, a flag for how it is shown, extension values, and
 * the data it stands for (such as the message key it came from).
 */
package com.alibaba.laiwang.photokit.browser;

import java.io.Serializable;
import java.util.Map;

public class PhotoObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public int type;
    public String name;
    public String url;
    public String smallUrl;
    public String originUrl;
    public long picSize;
    public int orientation;
    public long duration;
    public int picFlag;
    public String data;
    public Map<String, String> extension;
    public Map<String, String> urlParams;
    public Map<String, String> urlHeader;
}

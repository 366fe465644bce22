/*
 * A hot patch the upgrade server offers with its answer: whether to apply it, its version, the
 * media id to download it from, its md5 and the build id it was made for.
 */
package com.alibaba.taurus.model;

import java.io.Serializable;

public class HotPachData implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean upgrade;
    public String version;
    public String mediaId;
    public String md5;
    public String buildId;
}

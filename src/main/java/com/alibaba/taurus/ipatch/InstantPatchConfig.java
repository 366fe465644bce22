/*
 * A hot patch the upgrade server offers for the installed app: whether to apply one (upgrade),
 * its version, the media id to download it from and its md5, the build id it was made for, and
 * the app version it patches.
 */
package com.alibaba.taurus.ipatch;

import java.io.Serializable;

public class InstantPatchConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean upgrade;
    public String patchVersion;
    public String md5;
    public String mediaId;
    public String buildId;
    public String baseAppVersion;
}

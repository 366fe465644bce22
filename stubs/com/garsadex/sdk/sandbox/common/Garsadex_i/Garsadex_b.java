/*
 * Stand-in for the VPN/sandbox SDK's secure media addresses (com.garsadex.sdk, a device-management
 * SDK that no registry serves): where the secure media component (package com.garsadex.emm.media)
 * serves the external images (Garsadex_a), image thumbnails (Garsadex_b), videos (Garsadex_c) and
 * video thumbnails (Garsadex_d) that the platform's media provider would otherwise serve.
 */
package com.garsadex.sdk.sandbox.common.Garsadex_i;

import android.net.Uri;

public final class Garsadex_b {

    private static final String AUTHORITY = "com.garsadex.emm.media";

    public static final Uri Garsadex_a = Uri.parse("content://" + AUTHORITY + "/external/images/media");
    public static final Uri Garsadex_b = Uri.parse("content://" + AUTHORITY + "/external/images/thumbnails");
    public static final Uri Garsadex_c = Uri.parse("content://" + AUTHORITY + "/external/video/media");
    public static final Uri Garsadex_d = Uri.parse("content://" + AUTHORITY + "/external/video/thumbnails");

    private Garsadex_b() {
    }
}

/*
 * Stand-in for the VPN/sandbox SDK's file addresses (com.garsadex.sdk, a device-management SDK that
 * no registry serves): the platform media provider's table of all external files (Garsadex_a) and
 * the same table as the secure media component serves it (Garsadex_b).
 */
package com.garsadex.sdk.sandbox.common.Garsadex_i;

import android.net.Uri;
import android.provider.MediaStore;

public final class Garsadex_a {

    public static final Uri Garsadex_a = MediaStore.Files.getContentUri("external");
    public static final Uri Garsadex_b = Uri.parse("content://com.garsadex.emm.media/external/file");

    private Garsadex_a() {
    }
}

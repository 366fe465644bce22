/*
 * Statistics names of the face-photo uploads: the module and point under which an upload is counted,
 * and where the photo came from (a bluetooth check-in or a punch confirmation). The names are the
 * counters' own labels; nothing reads them back.
 */
package com.alibaba.lightapp.runtime.plugin.face;

public final class ImageConstants {

    public static final String IMAGE_MODUL = "image";
    public static final String UPLOAD_POINT = "upload";
    public static final String UPLOAD_FROM_BLUETOOTH = "bluetooth";
    public static final String UPLOAD_FROM_PUNCH = "punch";

    private ImageConstants() {
    }
}

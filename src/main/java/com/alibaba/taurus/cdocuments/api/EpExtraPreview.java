/*
 * The extension point for an extra file previewer, listed under "preview_extra_services" of the
 * preview container: whether it previews a file type, and whether it does so online ("ONLINE") or
 * on the device ("OFFLINE").
 */
package com.alibaba.taurus.cdocuments.api;

public abstract class EpExtraPreview {

    public abstract boolean canPreview(String fileType);

    public abstract String getPreviewMode(String fileType);
}

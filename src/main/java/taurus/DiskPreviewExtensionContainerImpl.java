/*
 * The DiskPreviewExtensionContainer the registry builds for the key
 * "disk_preview_extension_container" (the container of the disk's file-preview extensions). The
 * plug-in manager hands each new instance the RawConfig of its extension through setRawConfig;
 * getRawConfig returns it, or null before it is set; the previewers are read from its "previewers"
 * slot at each call.
 */
package taurus;

import com.alibaba.taurus.android.disk.openapi.external.serivce.DiskFilePreviewer;

import java.util.List;

public class DiskPreviewExtensionContainerImpl implements DiskPreviewExtensionContainer, RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    public List<DiskFilePreviewer> getPreviewers() {
        return ConfigReader.read(rawConfig, "previewers", this, "", DiskFilePreviewer.class);
    }
}

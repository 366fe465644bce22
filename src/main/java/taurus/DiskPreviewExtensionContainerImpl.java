/*
 * The DiskPreviewExtensionContainer the registry builds for the key
 * "disk_preview_extension_container" (the container of the disk's file-preview extensions). The
 * plug-in manager hands each new instance the RawConfig of its extension through setRawConfig;
 * getRawConfig returns it, or null before it is set.
 */
package taurus;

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
}

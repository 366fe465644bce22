/*
 * Factory of the registry entry "disk_preview_extension_container" in ServiceRegistry3: each
 * create() builds a new DiskPreviewExtensionContainerImpl, typed as DiskPreviewExtensionContainer.
 */
package taurus;

public class DiskPreviewExtensionContainerProvider implements ServiceFactory2<DiskPreviewExtensionContainer> {

    @Override
    public DiskPreviewExtensionContainer create() {
        return new DiskPreviewExtensionContainerImpl();
    }
}

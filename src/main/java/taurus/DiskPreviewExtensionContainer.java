/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "disk_preview_extension_container": the container of the disk's file-preview extensions. No code
 * in the tree calls a member of it yet, so it declares none; DiskPreviewExtensionContainerImpl is
 * the form the registry builds.
 */
package taurus;

public interface DiskPreviewExtensionContainer {
}

/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "disk_preview_extension_container": the container of the disk's file-preview extensions, the
 * previewers that the previewDiskFile JS call offers a disk file before the documents previewer.
 * DiskPreviewExtensionContainerImpl is the form the registry builds.
 */
package taurus;

import com.alibaba.taurus.android.disk.openapi.external.serivce.DiskFilePreviewer;

import java.util.List;

public interface DiskPreviewExtensionContainer {

    List<DiskFilePreviewer> getPreviewers();
}

/*
 * The cloud-disk service as the app looks it up in ServiceLocator. clear() drops what the disk
 * module keeps on this device (cached files and records), as the settings' fix-all entry asks
 * before it logs the user out. bindFileWithMessage ties a sent file message to its disk entry
 * (ImDiskBinder).
 */
package taurus;

public interface DiskService {

    void clear();

    /** Binds a disk entry to the IM message that carries it (blocking); the answer tells whether it worked. */
    ApiResponse<Boolean> bindFileWithMessage(String dentryId, String messageId);
}

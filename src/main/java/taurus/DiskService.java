/*
 * The cloud-disk service as the app looks it up in ServiceLocator. clear() drops what the disk
 * module keeps on this device (cached files and records), as the settings' fix-all entry asks
 * before it logs the user out.
 */
package taurus;

public interface DiskService {

    void clear();
}

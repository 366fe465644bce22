/*
 * Adds a file count to FileInfo2's path and size; ordering by size is inherited, and toString
 * prints the size through CacheDirProvider.formatSize.
 */
package taurus;

public class DirectoryInfo extends FileInfo2 {
    public final int fileCount;

    public DirectoryInfo(String path, int count, long totalSize) {
        super(path, totalSize);
        fileCount = count;
    }

    public String toString() {
        return "DirectoryInfo{" +
                "path='" + this.path + '\'' +
                ", fileCount=" + this.fileCount +
                ", fileSize=" + CacheDirProvider.formatSize(this.size) +
                '}';
    }
}

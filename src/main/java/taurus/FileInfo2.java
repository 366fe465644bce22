/*
 * Pairs a path with a size in bytes and orders instances by size, smallest first, so collections
 * of them sort by the natural ordering.
 */
package taurus;

import android.os.Build;

public class FileInfo2 implements Comparable {
    public final long size;
    public final String path;

    public FileInfo2(String path, long fileSize) {
        this.size = fileSize;
        this.path = path;
    }

    @Override
    public int compareTo(Object other) {
        return compareBySize((FileInfo2)other);
    }

    public int compareBySize(FileInfo2 fileInfo) {
        // A null argument sorts before this instance.
        if (fileInfo == null) {
            return 1;
        } else {
            // Both branches give the same result: -1, 0 or 1 from comparing the two sizes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return Long.compare(this.size, fileInfo.size);
            }

            return this.size < fileInfo.size ? -1 : (this.size == fileInfo.size ? 0 : 1);
        }
    }

    public String toString() {
        return "FileInfo{path='" + this.path + '\'' + ", fileSize=" + CacheDirProvider.formatSize(this.size) + '}';
    }
}

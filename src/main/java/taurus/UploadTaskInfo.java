/*
 * One image handed to Compressor: the original path and, once compressed, the compressed file's
 * path (empty when there is none).
 */
package taurus;

public class UploadTaskInfo {

    private final String path;
    private String compressedPath;

    public UploadTaskInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCompressedPath() {
        return compressedPath;
    }

    public void setCompressedPath(String compressedPath) {
        this.compressedPath = compressedPath;
    }
}

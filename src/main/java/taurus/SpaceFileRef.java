/*
 * Pairs a file ID with a file name. Both start null, and the setters accept any value.
 */
package taurus;

/**
 * A file reference object
 */
public class SpaceFileRef {
    private String fileId;
    private String fileName;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

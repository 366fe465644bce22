/*
 * Holds the space ID, file name, file path and CSpaceSourceParam that together describe a file's
 * source in a space. Each setter stores what it is given without checks, so every field stays null
 * until it is set.
 */
package taurus;

import com.alibaba.dingtalk.cspacebase.idl.model.CSpaceSourceParam;

public class SpaceSourceInfo {
    private String spaceId;
    private String fileName;
    private String filePath;
    /**
     * Holds the caller's own object, so later changes made to it through another reference show up
     * here.
     */
    private CSpaceSourceParam sourceParam;

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public CSpaceSourceParam getSourceParam() {
        return sourceParam;
    }

    public void setSourceParam(CSpaceSourceParam sourceParam) {
        this.sourceParam = sourceParam;
    }
}

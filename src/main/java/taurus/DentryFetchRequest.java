/*
 * Asks cloud space for the description (DentryModel) of a file, with the request's source.
 */
package taurus;

import com.alibaba.dingtalk.cspacebase.idl.model.CSpaceSourceParam;

public class DentryFetchRequest {

    private final String spaceId;
    private final String fileId;
    private CSpaceSourceParam sourceParam;

    public DentryFetchRequest(String spaceId, String fileId) {
        this.spaceId = spaceId;
        this.fileId = fileId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getFileId() {
        return fileId;
    }

    public CSpaceSourceParam getSourceParam() {
        return sourceParam;
    }

    public void setSourceParam(CSpaceSourceParam sourceParam) {
        this.sourceParam = sourceParam;
    }
}

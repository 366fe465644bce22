/*
 * Asks cloud space to download a file it described (DentryModel): which version, whether to save it
 * locally (downloadFlag), and the request's source.
 */
package taurus;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.dingtalk.cspacebase.idl.model.CSpaceSourceParam;

public class DentryDownloadRequest {

    private DentryModel dentryModel;
    private boolean downloadFlag;
    private int dentryVersion;
    private CSpaceSourceParam sourceParam;

    public DentryModel getDentryModel() {
        return dentryModel;
    }

    public void setDentryModel(DentryModel dentryModel) {
        this.dentryModel = dentryModel;
    }

    public boolean isDownloadFlag() {
        return downloadFlag;
    }

    public void setDownloadFlag(boolean downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    public int getDentryVersion() {
        return dentryVersion;
    }

    public void setDentryVersion(int dentryVersion) {
        this.dentryVersion = dentryVersion;
    }

    public CSpaceSourceParam getSourceParam() {
        return sourceParam;
    }

    public void setSourceParam(CSpaceSourceParam sourceParam) {
        this.sourceParam = sourceParam;
    }
}

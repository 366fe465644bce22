/*
 * What the cloud space's previewer is asked to show: the entries (space id + dentry id) and the
 * one to start at, where the request came from, and the page's menu options for the previewer.
 */
package taurus;

import com.alibaba.dingtalk.cspacebase.idl.model.CSpaceSourceParam;
import com.alibaba.dingtalk.cspacebase.model.DentryIdentifier;

import org.json.JSONObject;

import java.util.List;

public class PreviewParam {

    private final List<DentryIdentifier> dentries;
    private final int index;
    private CSpaceSourceParam sourceParam;
    private JSONObject menuConfig;

    public PreviewParam(List<DentryIdentifier> dentries, int index) {
        this.dentries = dentries;
        this.index = index;
    }

    public List<DentryIdentifier> getDentries() {
        return dentries;
    }

    public int getIndex() {
        return index;
    }

    public CSpaceSourceParam getSourceParam() {
        return sourceParam;
    }

    public void setSourceParam(CSpaceSourceParam sourceParam) {
        this.sourceParam = sourceParam;
    }

    public JSONObject getMenuConfig() {
        return menuConfig;
    }

    public void setMenuConfig(JSONObject menuConfig) {
        this.menuConfig = menuConfig;
    }
}

/*
 * Stand-in for ResourceUtils of the Ariver mini-app container (outside code that no registry serves): derives
 * an app's entry info (name and logo) from its app model.
 */
package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;

public class ResourceUtils {
    /** null when there is no app model or it carries no app info. */
    public static EntryInfo getEntryInfo(AppModel appModel) {
        AppInfoModel info = appModel == null ? null : appModel.getAppInfoModel();
        if (info == null) {
            return null;
        }
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.title = info.getName();
        entryInfo.iconUrl = info.getLogo();
        return entryInfo;
    }
}

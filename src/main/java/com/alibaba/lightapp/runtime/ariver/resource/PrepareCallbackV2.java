/*
 * Everything a mini app's package preparation reports to the one who asked for it: abort or failure,
 * the package becoming available, the loading screen to show or update, the app ready to start and the
 * end of preparation with its data and params.
 */
package com.alibaba.lightapp.runtime.ariver.resource;

import android.os.Bundle;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallbackParam;
import com.alibaba.ariver.resource.api.prepare.PrepareData;
import com.alibaba.ariver.resource.api.prepare.PrepareException;

public interface PrepareCallbackV2 {

    void prepareAbort();

    void prepareFail(PrepareData data, PrepareException error);

    void packageAvailable(AppModel appModel);

    void showLoading(boolean showLoading, EntryInfo pageEntryInfo);

    void updateLoading(EntryInfo entryInfo);

    void startApp(PrepareCallbackParam param);

    void prepareFinish(PrepareData prepareData, AppModel appModel, Bundle apTnetParams, Bundle startParams);
}

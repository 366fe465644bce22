/*
 * Stand-in for PrepareContext of the Ariver mini-app container (outside code that no registry serves): the
 * state of preparing one app start (app id and type, start/scene params, the resolved app model and its entry
 * info).
 */
package com.alibaba.ariver.resource.api.prepare;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.resource.api.models.AppModel;

public class PrepareContext {
    public String appType;

    private final Context mContext;
    private final String mAppId;
    private final Bundle mStartParams;
    private final Bundle mSceneParams;
    private AppModel mAppModel;
    private EntryInfo mEntryInfo;

    public PrepareContext(Context context, String appId, Bundle startParams, Bundle sceneParams) {
        mContext = context;
        mAppId = appId;
        mStartParams = startParams != null ? startParams : new Bundle();
        mSceneParams = sceneParams != null ? sceneParams : new Bundle();
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppId() {
        return mAppId;
    }

    public Bundle getStartParams() {
        return mStartParams;
    }

    public Bundle getSceneParams() {
        return mSceneParams;
    }

    public AppModel getAppModel() {
        return mAppModel;
    }

    public void setAppModel(AppModel appModel) {
        mAppModel = appModel;
    }

    public EntryInfo getEntryInfo() {
        return mEntryInfo;
    }

    public void setEntryInfo(EntryInfo entryInfo) {
        mEntryInfo = entryInfo;
    }
}

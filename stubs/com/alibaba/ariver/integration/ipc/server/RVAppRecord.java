/*
 * Stand-in for RVAppRecord of the Ariver mini-app container (outside code that no registry serves): the
 * launcher's record of one app start, with its own start token (unique in the process), start and scene
 * params and, once resolved, the app model.
 */
package com.alibaba.ariver.integration.ipc.server;

import android.os.Bundle;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.concurrent.atomic.AtomicLong;

public class RVAppRecord {
    private static final AtomicLong sNextToken = new AtomicLong(System.currentTimeMillis());

    private final String mAppId;
    private final Bundle mStartParams;
    private final Bundle mSceneParams;
    private final long mStartToken;
    private AppModel mAppModel;

    public RVAppRecord(String appId, Bundle startParams, Bundle sceneParams) {
        mAppId = appId;
        mStartParams = startParams != null ? startParams : new Bundle();
        mSceneParams = sceneParams != null ? sceneParams : new Bundle();
        mStartToken = sNextToken.incrementAndGet();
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

    public long getStartToken() {
        return mStartToken;
    }

    public AppModel getAppModel() {
        return mAppModel;
    }

    public void setAppModel(AppModel value) {
        mAppModel = value;
    }
}

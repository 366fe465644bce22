/*
 * A mini app of the Ariver engine as the container's own app node: set up with init (app id, start
 * and scene params); when an embedded TheOneAppInstance runs it, the node knows that instance, whose
 * plugin manager the JS API bridges then use.
 */
package com.alibaba.lightapp.runtime.ariver.node;

import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;
import com.alibaba.lightapp.runtime.ariver.instance.TheOneAppInstance;
import com.alibaba.lightapp.runtime.ariver.legacy.node.ITheOneApp;

public class TheOneH5AppNode extends AppNode implements ITheOneApp {

    private TheOneAppInstance mAppInstance;

    public TheOneH5AppNode(AppManager appManager, InstanceType instanceType) {
        super(appManager, instanceType);
    }

    public void init(String appId, Bundle startParams, Bundle sceneParams) {
        setAppId(appId);
        restart(startParams, sceneParams);
    }

    public void setAppInstance(TheOneAppInstance appInstance) {
        mAppInstance = appInstance;
    }

    @Override
    public TheOneAppInstance getAppInstance() {
        return mAppInstance;
    }
}

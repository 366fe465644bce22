/*
 * Stand-in for the Ariver extension point AppRestartPoint (outside mini-app container SDK): an extension asked how
 * an app restarts with new parameters; null leaves the default.
 */
package com.alibaba.ariver.app.api.point.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppRestartResult;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppRestartPoint extends Extension {
    AppRestartResult onAppRestart(App app, Bundle startParams, Bundle sceneParams);
}

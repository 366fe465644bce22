/*
 * Stand-in for the Ariver extension point AppExitPoint (outside mini-app container SDK, no registry serves it): an
 * extension told when an app is exited.
 */
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppExitPoint extends Extension {
    void onAppExit(App app);
}

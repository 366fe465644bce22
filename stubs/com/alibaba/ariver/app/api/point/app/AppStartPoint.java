/*
 * Stand-in for the Ariver extension point AppStartPoint (outside mini-app container SDK, no registry serves it): an
 * extension told when an app is started.
 */
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppStartPoint extends Extension {
    void onAppStart(App app);
}

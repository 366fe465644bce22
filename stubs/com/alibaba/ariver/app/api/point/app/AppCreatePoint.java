/*
 * Stand-in for the Ariver extension point AppCreatePoint (outside mini-app container SDK, no registry serves it): an
 * extension told when an app is created.
 */
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppCreatePoint extends Extension {
    void onAppCreate(App app);
}

/*
 * Stand-in for the Ariver extension point AppLeaveHintPoint (outside mini-app container SDK, no registry serves it): an
 * extension told when an app is left by the user (home key).
 */
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppLeaveHintPoint extends Extension {
    void onAppLeaveHint(App app);
}

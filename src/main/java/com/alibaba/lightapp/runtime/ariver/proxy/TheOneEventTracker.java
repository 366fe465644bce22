/*
 * The mini-app container's event tracker (its EventTracker proxy): besides the container's events it
 * records the nodes of an app's life (trackNode; TheOneTrackExtension sends node 2 when the app exits)
 * as "trackNode" events that carry the app id and the node.
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.track.EventTracker;

public class TheOneEventTracker extends EventTracker {

    public void trackNode(App app, int node) {
        if (app == null) {
            return;
        }
        event(app, stub(app, "trackNode", System.currentTimeMillis())
                .putAttr("appId", app.getAppId())
                .putAttr("node", String.valueOf(node)));
    }
}

/*
 * Receives the open-platform sync pushes of one topic (OpenSyncDataHandler.addTopicListener).
 */
package taurus;

import com.alibaba.taurus.im.sync.model.OpenPushMessage;

public interface OpenSyncListener {
    void onMessage(OpenPushMessage message);
}

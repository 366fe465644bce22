/*
 * Holds two cached items for peer-to-peer calls: the last create-conference request and the last
 * offline signal push event. Callers set and clear each cache themselves. The query methods only
 * read the caches and never clear them.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.request.CreateConfRequest;
import com.alibaba.android.mozisdk.utils.DDLog;

public class P2pCallEachManager {
    private static final String TAG = "P2pCallEachManager";

    private ConfPushEvent.P2pOfflineSignalPushEvent cachedP2pEvent;
    private CreateConfRequest cachedCreateRequest;

    // ==================== CreateConfRequest 缓存管理 ====================

    public void setCreateRequest(CreateConfRequest request) {
        this.cachedCreateRequest = request;
    }

    public void clearCreateRequest() {
        this.cachedCreateRequest = null;
    }

    /**
     * True only for a cached audio_talk request in p2p mode whose first callee equals calleeUid. A
     * missing request or an empty callee list gives false.
     */
    public boolean isCalleeMatch(String calleeUid) {
        return cachedCreateRequest != null
                && StringUtils3.equalsSafe(cachedCreateRequest.getBizType(), "audio_talk")
                && StringUtils3.equalsSafe(cachedCreateRequest.getRtcMode(), "p2p")
                && !CollectionUtils4.isEmpty(cachedCreateRequest.getCalleeList())
                && StringUtils3.equalsSafe(cachedCreateRequest.getCalleeList().get(0), calleeUid);
    }

    public void setCachedEvent(ConfPushEvent.P2pOfflineSignalPushEvent offlineEvent) {
        this.cachedP2pEvent = offlineEvent;
    }

    public ConfPushEvent.P2pOfflineSignalPushEvent getCachedEvent(IConfSession session) {
        // The cached event is returned only for a connected P2pSession whose local user id
        // equals the event's signaling callId. The event stays cached until clearCachedEvent is
        // called.
        if (!(session instanceof P2pSession) || !session.isConnected()) {
            return null;
        }
        if (cachedP2pEvent != null
                && cachedP2pEvent.signalingMode != null
                && StringUtils3.equalsSafe(cachedP2pEvent.signalingMode.callId, session.getLocalUserId())) {
            DDLog.d(TAG, "handle cachedCallEachIncomingEvent " + cachedP2pEvent.signalingMode.callId);
            return cachedP2pEvent;
        }
        return null;
    }

    public void clearCachedEvent() {
        cachedP2pEvent = null;
    }
}

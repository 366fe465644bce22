/*
 * Turns live-status push events into LiveStatus callbacks. On attach it registers with
 * ConfPushEventDispatcher only when GrayFeatures.isPushConfIdFixEnabled holds for the session.
 * destroy unregisters under the same remembered flag, so registration and removal stay paired.
 * onPushEvent filters the events, builds a MoziConfLiveStatusChangeModel and hands it to
 * onLiveStatusChanged, which notifies the listeners through ThreadDispatcher.runOnMainThread.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.idl.models.live.MoziConfLiveStatusChangeModel;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议直播能力服务
 */
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class ConfLiveServiceImpl extends BaseService implements ConfPushEventDispatcher.ConfPushEventHandler, ConfLiveService {

    private static final String TAG = "ConfLiveServiceImpl";

    private IConfSession mConfSession;
    /**
     * Captured once in bindSession. destroy relies on this value, not on a fresh feature check.
     */
    private boolean isLiveEnabled;
    /**
     * Plain unsynchronized ArrayList. Listeners must not add or remove listeners inside
     * onLiveStatus, because the for-each loop would then throw ConcurrentModificationException.
     */
    private final List<LiveStatusListener> listeners = new ArrayList<>();

    private void bindSession(IConfSession session) {
        mConfSession = session;
        isLiveEnabled = GrayFeatures.isPushConfIdFixEnabled(mConfSession);
        if (isLiveEnabled) {
            ConfPushEventDispatcher.getInstance().addPushEventHandler(this);
        }
    }

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        bindSession(session);
    }

    @Override
    public void addListener(LiveStatusListener l) {
        // Null and duplicate listeners (by equals) are ignored, so each registered listener is
        // notified at most once per change.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    @Override
    public void removeListener(LiveStatusListener l) {
        if (l == null) {
            return;
        }
        listeners.remove(l);
    }

    @Override
    public void onLiveStatusChanged(final MoziConfLiveStatusChangeModel confLiveStatusChangeModel) {
        // Each listener gets its own new LiveStatus holding only conferenceId and status; the
        // model's version is not passed on.
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (LiveStatusListener listener : listeners) {
                    listener.onLiveStatus(new LiveStatus(confLiveStatusChangeModel.conferenceId, confLiveStatusChangeModel.status));
                }
            }
        });
    }

    @Override
    public void onPushEvent(ConfPushEvent event) {
        // Events that arrive before attach, and null events, are dropped.
        if (mConfSession == null || event == null) {
            return;
        }
        // 直播状态变更推送
        if (event.eventType == 89000) {
            // A blank getLocalUserId() drops every live event, since nothing could match confId
            // below.
            if (StringUtils3.isBlank(mConfSession.getLocalUserId())) {
                DebugLog.logDebug(TAG, "confId is empty, so return");
                return;
            }
            if (event instanceof ConfPushEvent.ConfLivePushEvent) {
                ConfPushEvent.ConfLivePushEvent confLivePushEvent = (ConfPushEvent.ConfLivePushEvent) event;
                // Only events whose confId equals the session's getLocalUserId() value go on to
                // listeners; all others are ignored.
                if (!StringUtils3.equalsSafe(mConfSession.getLocalUserId(), confLivePushEvent.confId)) {
                    DebugLog.logDebug(TAG, "model confId is not equal current session confId, so return");
                    return;
                }
                MoziConfLiveStatusChangeModel confLiveStatusChangeModel = new MoziConfLiveStatusChangeModel();
                confLiveStatusChangeModel.conferenceId = confLivePushEvent.confId;
                confLiveStatusChangeModel.status = confLivePushEvent.status;
                confLiveStatusChangeModel.version = confLivePushEvent.version;
                onLiveStatusChanged(confLiveStatusChangeModel);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (isLiveEnabled) {
            ConfPushEventDispatcher.getInstance().removePushEventHandler(this);
        }
    }
}

/*
 * Receives conference push events for the session and relays system messages to registered
 * listeners. attach adds this service to the global ConfPushEventDispatcher and destroy removes
 * it, so events arrive only between those calls. onPushEvent keeps only type 5 system-message
 * events whose confId equals session.getLocalUserId and hands each message to every listener.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
public class ConfSystemMsgService extends BaseService implements ConfPushEventDispatcher.ConfPushEventHandler, SessionEventRegistry {

    private IConfSession session;

    /**
     * Copy-on-write lets listeners add or remove themselves during dispatch without breaking the
     * loop.
     */
    private List<SessionEventListener> listeners = new CopyOnWriteArrayList<>();

    private void keepSession(IConfSession value) {
        this.session = value;
    }

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        keepSession(session);
        registerPushHandler();
    }

    private void registerPushHandler() {
        ConfPushEventDispatcher.getInstance().addPushEventHandler(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        ConfPushEventDispatcher.getInstance().removePushEventHandler(this);
    }

    @Override
    public void addListener(SessionEventListener listener) {
        // Null and duplicate listeners are ignored, so each is called at most once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(SessionEventListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onPushEvent(ConfPushEvent event) {
        // event type 5: conference system message
        if (event == null || event.eventType != 5) {
            return;
        }
        if (!(event instanceof ConfPushEvent.ConfSystemMsgPushEvent)) {
            return;
        }
        ConfPushEvent.ConfSystemMsgPushEvent msgEvent = CastUtils.castOrNull(event, ConfPushEvent.ConfSystemMsgPushEvent.class);
        if (msgEvent == null) {
            return;
        }
        // Events for any other id are dropped silently.
        if (StringUtils3.equalsSafe(msgEvent.confId, session.getLocalUserId())) {
            for (SessionEventListener listener : listeners) {
                if (listener != null) {
                    listener.onSessionEvent(msgEvent.message);
                }
            }
        }
    }


}

/*
 * Handles global conference push events while attached to a session and shows the migrate-room
 * dialog for cluster migrations. The handler registers with the singleton dispatcher in setSession
 * and unregisters in markReady, so events reach it only between those two calls. With the push
 * conf-id gray switch on, an event is dropped unless session.getLocalUserId() is non-blank and
 * equals the event's confId.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;

public class ConfMigratePushBehavior extends BaseConfBehavior implements ConfPushEventDispatcher.ConfPushEventHandler {
    private static final String TAG = "ConfPushNotificationBehavior";
    private static final String CLUSTER_MIGRATE_TYPE = "cluster_migrate";
    private IConfSession session;

    @Override
    public void setSession(IConfSession session) {
        super.setSession(session);
        this.session = session;
        ConfPushEventDispatcher.getInstance().addPushEventHandler(this);
    }

    @Override
    public void markReady() {
        super.markReady();
        ConfPushEventDispatcher.getInstance().removePushEventHandler(this);
    }

    @Override
    public void onPushEvent(ConfPushEvent event) {
        // 9: conference migrate push event
        if (event.eventType == 9) {
            ConfLogger.log(TAG, "on conf migrate event");
            // The cast assumes that eventType 9 always arrives as a ConfMigrateRoomPushEvent; any
            // other subtype would throw ClassCastException here.
            ConfPushEvent.ConfMigrateRoomPushEvent migrateEnent = (ConfPushEvent.ConfMigrateRoomPushEvent) event;
            if (migrateEnent != null) {
                ConfLogger.log(TAG, "on conf migrate event confId=" + migrateEnent.confId + " type=" + migrateEnent.type +  " delay=" + migrateEnent.execDelay);
                // The comparison uses the session's local user id against the event's confId, and
                // runs only when the gray switch is enabled.
                if (GrayFeatures.isPushConfIdFixEnabled(session)) {
                    if (StringUtils.isBlank(session.getLocalUserId())) {
                        ConfLogger.log(TAG, "confId is empty, so return");
                        return;
                    }
                    if (!StringUtils.equalsSafe(session.getLocalUserId(), migrateEnent.confId)) {
                        ConfLogger.log(TAG, "model confId is not equal current session confId, so return");
                        return;
                    }
                }
                // Only type cluster_migrate opens the dialog, and other types are just logged. The
                // dialog gets the foreground activity, the session, and the confId and execDelay
                // from the event.
                if (CLUSTER_MIGRATE_TYPE.equals(migrateEnent.type)) {
                    MigrateRoomDialog.show(TeleConfTools.getForegroundActivity(), session, migrateEnent.confId, migrateEnent.execDelay);
                }
            }
        }
    }
}

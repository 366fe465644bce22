/*
 * Receives conference push events from the global dispatcher and applies them to the attached
 * session. Only status events (type 3) and stop-ring events (type 4) are handled, and only when
 * the event's confId equals the session's getLocalUserId(). A status event reports the start code
 * and sets the retry count, applies lock, nickname-lock and conference info, or updates the
 * subject and quality-stats info, depending on its status value. A stop-ring event records an
 * offset retry code while the session is still incoming.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent;
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher;
import com.alibaba.android.mozisdk.utils.DDLog;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
public class ReceiveConfPushService extends BaseService implements ConfPushEventDispatcher.ConfPushEventHandler {

    private static final String TAG = "ReceiveConfPushService";

    private IConfSession session2;

    private void setSession3(IConfSession session) {
        this.session2 = session;
    }

    /**
     * The session is stored before the handler is registered, so no event reaches onPushEvent
     * before session2 is set.
     */
    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        setSession3(session);
        registerPushHandler();
    }

    private void registerPushHandler() {
        ConfPushEventDispatcher.getInstance().addPushEventHandler(this);
    }

    /**
     * Unregisters from the shared dispatcher so events stop after destroy.
     */
    @Override
    public void destroy() {
        super.destroy();
        ConfPushEventDispatcher.getInstance().removePushEventHandler(this);
    }

    @Override
    public void onPushEvent(ConfPushEvent event) {
        if(event != null && session2 != null){
            if(event.eventType == 3) {
                ConfPushEvent.ConfStatusPushEvent confPushEvent = CastUtils.castOrNull(event, ConfPushEvent.ConfStatusPushEvent.class);
                if(confPushEvent == null) {
                    return;
                }
                if(!TextUtils.equals(confPushEvent.confId, session2.getLocalUserId())) {
                    return;
                }
                DDLog.d(TAG, "receive conf push status, " + confPushEvent.status);

                // Status 1 reports endCode as the session start code and also stores it as the
                // retry count.
                if(confPushEvent.status == 1) {
                    SessionObserver.getInstance().onSessionStartedCode(session2, confPushEvent.endCode);
                    session2.setRetryCount(confPushEvent.endCode);
                } else if(confPushEvent.status == 2) {
                    if(confPushEvent.confInfoModel != null) {
                        // 锁会/取消锁会
                        if(session2.getStreamManager() != null
                                && confPushEvent.confInfoModel.lockStatus != null) {
                            // Enum valueOf throws if the pushed string names no LockStatus
                            // constant.
                            session2.getStreamManager().setLockStatus(ConfInfo.LockStatus.valueOf(confPushEvent.confInfoModel.lockStatus));
                        }
                        NickLockService service = session2.getComponent(NickLockService.class);
                        if(service != null) {
                            service.onNickLockStatusChanged(ConfInfo.NickLockStatus.valueOf(ConvertUtil2.toInt(confPushEvent.confInfoModel.nickLockStatus)));
                        }
                        session2.applyConfInfo(confPushEvent.confInfoModel);
                    }
                } else if(confPushEvent.status == 3
                ) {
                    if(confPushEvent.confInfoModel != null) {
                        if(session2.getConfInfo() != null) {
                            // Status 3 copies extInfo into the subject and passes the same string,
                            // parsed as JSON into a map, to the quality stats.
                            session2.getConfInfo().setSubject(confPushEvent.confInfoModel.extInfo);
                        }
                        if(session2.getQualityStats() != null) {
                            session2.getQualityStats().setExtInfo(JsonUtils6.jsonStringToMap(confPushEvent.confInfoModel.extInfo));
                        }
                    }
                }
            }
            if(event.eventType == 4) {
                ConfPushEvent.ConfStopRingPushEvent stopRingPushEvent = CastUtils.castOrNull(event, ConfPushEvent.ConfStopRingPushEvent.class);
                if(stopRingPushEvent == null) {
                    return;
                }
                if(!TextUtils.equals(stopRingPushEvent.confId, session2.getLocalUserId())) {
                    return;
                }
                DDLog.d(TAG, "receive conf push stop ring, " + stopRingPushEvent.code);
                if(session2.getState() == IConfSession.ConfState.Incoming) {
                    int errCode = stopRingPushEvent.code;
                    // The code is offset by 20000; for example, code 5 becomes 20005. It is
                    // applied only while the session is still in the Incoming state.
                    session2.setRetryCount(errCode + 20000);  // 顺便设置取消时候的原因码
                }
                if(session2.getCause() == IConfSession.ConfCause.Incoming) {
                    if(session2.getState() != IConfSession.ConfState.Incoming) {
                        if(session2.getState() == IConfSession.ConfState.Joining) {
                        }
                    }
                }
            }
        }
    }
}

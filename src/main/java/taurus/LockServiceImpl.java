/*
 * Reads and changes the conference lock status held in the session's ConfInfo. A locally requested
 * change goes to the server as a room command through the session's media manager, and the outcome
 * is posted to the caller's Callback3 on the main thread. A change arriving from elsewhere is
 * applied with setLockStatus, which stores it and tells the session's LockStatusListeners. attach
 * must run first, because every method reads confSession.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.ConfInfo;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRoomCommandModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRoomCommandResultModel;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class LockServiceImpl extends BaseService implements ConfLockService {
    private final static String LOG_TAG = "ConfLockServiceImpl";
    private IConfSession confSession;

    /**
     * In debug running mode a null session fails fast with NullPointerException; in any other mode
     * it is stored as null.
     */
    private void setConfSession(IConfSession confSession) {
        this.confSession = confSession;
        if (this.confSession == null && Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            throw new NullPointerException("confSession is null");
        }
    }

    @Override
    public void attach(Context context, IConfSession imConfSession) {
        super.attach(context, imConfSession);
        setConfSession(imConfSession);
    }

    @Override
    public ConfInfo.LockStatus getLockStatus() {
        // Returns null while the session has no ConfInfo, so callers must handle a null status.
        if (null == confSession.getConfInfo()) {
            return null;
        }
        return confSession.getConfInfo().getLockStatus();
    }

    @Override
    public void setLockStatusWithCallback(final ConfInfo.LockStatus newStatus, final Callback3 callback) {
        // A null status is reported to the callback as a failure on the main thread, and nothing
        // is sent.
        if (newStatus == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("newStatus is null"));
            return;
        }

        DDLog.d(LOG_TAG, StringUtils3.concat("updateLockStatus: ", newStatus.toString()));

        CloudCallApi appService = confSession.getMediaManager();

        if (null == appService) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }
        // SessionObserver is told whether the requested status is LOCK before the command is sent,
        // so this happens even if the server later rejects the command.
        SessionObserver.getInstance().onSessionClosingFlag(confSession,
                newStatus == ConfInfo.LockStatus.LOCK);

        MoziRoomCommandModel moziRoomCommandModel = new MoziRoomCommandModel();
        moziRoomCommandModel.conferenceId = confSession.getLocalUserId();
        // LOCK maps to command type 1 and any other status maps to 2.
        moziRoomCommandModel.commandType = (newStatus == ConfInfo.LockStatus.LOCK ? 1 : 2);

        appService.sendRoomCommand(moziRoomCommandModel, new RpcCallback<MoziRoomCommandResultModel>() {
            @Override
            public void onResult(MoziRoomCommandResultModel moziRoomCommandResultModel) {
                DDLog.d(LOG_TAG, "updateLockStatus success");
                // Success carries a null result. ConfInfo is not updated here; in this class only
                // setLockStatus writes the stored status.
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(String s, String s1, Throwable throwable) {
                // The two RPC strings become a CallResult, which is logged and forwarded on the
                // main thread; the Throwable is not used.
                CallResult failure = CallResult.ofMessages(s, s1);
                DDLog.c(LOG_TAG, StringUtils3.concat("updateLockStatus failed: ", CallResult.toText(failure)));
                ThreadUtils2.callOnMain(callback, failure);
            }
        });
    }

    @Override
    public void setLockStatus(ConfInfo.LockStatus newStatus) {
        if (newStatus == null) {
            DDLog.c(LOG_TAG, "onLockStatusChange: newStatus is null");
            return;
        }
        DDLog.d(LOG_TAG, StringUtils3.concat("onLockStatusChange: ", newStatus.toString()));

        if (null == confSession.getConfInfo()) {
            return;
        }

        // The old status is read before the write so that listeners receive both values. Listeners
        // are called only when the two differ, so storing LOCK over LOCK notifies no one.
        ConfInfo.LockStatus oldLockStatus = confSession.getConfInfo().getLockStatus();
        confSession.getConfInfo().setLockStatus(newStatus);
        if (newStatus != oldLockStatus && confSession.getListeners() != null) {
            for (IConfSession.LockStatusListener listener : confSession.getListeners()) {
                if (listener != null) {
                    listener.onLockStatusChange(oldLockStatus, newStatus);
                }
            }
        }
    }
}

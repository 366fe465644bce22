/*
 * Manages the rename-blacklist (nick lock) status kept in the session's ConfInfo, along with a
 * listener list of its own. updateNickLockStatus sends a room command to the server and reports
 * the result on the main thread without touching ConfInfo. onNickLockStatusChanged stores an
 * incoming status and notifies the registered NickLockListeners. attach must be called before the
 * other methods, because they read confSession.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.ConfInfo.NickLockStatus;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRoomCommandModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRoomCommandResultModel;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 改名黑名单的Service实现
 */
@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class NickLockServiceImpl extends BaseService implements NickLockService {
    private final static String LOG_TAG = "ConfLockServiceImpl";
    private IConfSession confSession;
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners
     * while it is being notified without causing a ConcurrentModificationException.
     */
    private final List<NickLockListener> listeners = new CopyOnWriteArrayList<NickLockListener>();

    /**
     * Unlike the lock service, a null session is stored here without any check.
     */
    private void setConfSession(IConfSession confSession) {
        this.confSession = confSession;
    }

    @Override
    public void attach(Context context, IConfSession imConfSession) {
        super.attach(context, imConfSession);
        setConfSession(imConfSession);
    }

    @Override
    public NickLockStatus getNickLockStatus() {
        if (null == confSession.getConfInfo()) {
            return null;
        }
        return confSession.getConfInfo().getNickLockStatus();
    }

    @Override
    public void addListener(NickLockListener lockListener) {
        // 避免同一个listener被注册两次
        if (!listeners.contains(lockListener)) {
            listeners.add(lockListener);
        }
    }

    @Override
    public void removeListener(NickLockListener lockListener) {
        // Removing a listener that was never added leaves the list unchanged.
        listeners.remove(lockListener);
    }

    @Override
    public void updateNickLockStatus(final NickLockStatus newStatus, final Callback3 callback) {
        // A null status fails the callback on the main thread before anything is logged or sent.
        if (newStatus == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("newStatus is null"));
            return;
        }

        DDLog.d(LOG_TAG, StringUtils3.concat("updateNickLockStatus: ", newStatus.toString()));

        CloudCallApi appService = confSession.getMediaManager();

        if (null == appService) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }

        // SessionObserver is told whether the requested status is LOCK before the request is sent,
        // whether or not the request succeeds.
        SessionObserver.getInstance().onSessionReadyFlag(confSession,
                newStatus == NickLockStatus.LOCK);

        MoziRoomCommandModel moziRoomCommandModel = new MoziRoomCommandModel();
        moziRoomCommandModel.conferenceId = confSession.getLocalUserId();
        // LOCK maps to command type 5 and any other status maps to 6.
        moziRoomCommandModel.commandType = (newStatus == NickLockStatus.LOCK ? 5 : 6);

        appService.sendRoomCommand(moziRoomCommandModel, new RpcCallback<MoziRoomCommandResultModel>() {
            @Override
            public void onResult(MoziRoomCommandResultModel moziRoomCommandResultModel) {
                DDLog.d(LOG_TAG, "updateNickLockStatus success");
                // The callback gets null on success. ConfInfo keeps its old value until
                // onNickLockStatusChanged runs.
                ThreadUtils2.callOnMain(callback, (Object) null);
            }

            @Override
            public void onFailure(String s, String s1, Throwable throwable) {
                // The server's two message strings become the failure result; the Throwable is
                // ignored.
                CallResult failure = CallResult.ofMessages(s, s1);
                DDLog.c(LOG_TAG, StringUtils3.concat("updateNickLockStatus failed: ", CallResult.toText(failure)));
                ThreadUtils2.callOnMain(callback, failure);
            }
        });
    }

    @Override
    public void onNickLockStatusChanged(NickLockStatus newStatus) {
        if (newStatus == null) {
            DDLog.c(LOG_TAG, "onLockStatusChange: newStatus is null");
            return;
        }
        DDLog.d(LOG_TAG, StringUtils3.concat("onLockStatusChange: ", newStatus.toString()));

        // Without ConfInfo the status has nowhere to be stored, so listeners are not told either.
        if (null == confSession.getConfInfo()) {
            return;
        }

        NickLockStatus oldLockStatus = confSession.getConfInfo().getNickLockStatus();
        confSession.getConfInfo().setNickLockStatus(newStatus);
        // Listeners fire only on a real change and receive just the new status, whereas
        // lock-status listeners also receive the old one.
        if (newStatus != oldLockStatus) {
            for (NickLockListener listener : listeners) {
                if (listener != null) {
                    listener.onNickLockChanged(newStatus);
                }
            }
        }
    }
}

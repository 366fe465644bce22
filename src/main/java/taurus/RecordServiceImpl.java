/*
 * Drives the cloud-recording state machine for one conference session and tracks which members are
 * recording. Start and abort first claim a transitional state through transitionTo, call the media
 * manager, and then settle the state in the RPC callback. Session property changes (status,
 * recorder, stop reason) can also force a state at any time, so server-side values override the
 * local flow. Member events from the session keep recordingMembers in step with members that are
 * recording and active. attach must run before any other call, because it reads the feature flags
 * and registers both session listeners that destroy later removes.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.record.RecordService;
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfRecordLayoutSettingModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRecordInfoRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRecordInfoResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziStartRecordModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziStartRecordResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziStopRecordModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziStopRecordResultModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateRecordLayoutRequestModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziUpdateRecordLayoutResultModel;
import com.alibaba.android.mozisdk.mozi.idl.service.MoziRecordAppService;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.List;

@ServiceEngineRestrict(ServiceEngineRestrict.Scope.ALL)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
public class RecordServiceImpl extends BaseService implements IConfSession.MemberListener, RecordService ,PropertyStore.ValueChangeListener{
    private static final String TAG = "RecordServiceImpl";

    /**
     * A layout is attached to a start request only when both of these flags from GrayFeatures are
     * true, and only for the host.
     */
    private boolean layoutEnabled = false;
    private boolean layoutSupported = false;

    private final List<RecordStateListener> stateListeners = new ArrayList<>();

    private final List<RecordMemberListener> memberListeners = new ArrayList<>();

    /**
     * Members counted as recording; the contains checks keep each member in the list at most once,
     * using ConfMember equality.
     */
    private final List<ConfMember> recordingMembers = new ArrayList<>();

    /**
     * Begins as Stopped, the only state from which start is accepted.
     */
    private RecordState currentState = new RecordState(CloudRecordState.Stopped);

    /**
     * Swaps the state before notifying, so a listener reading getRecordState sees the new value;
     * the list is iterated directly, so listeners must not add or remove state listeners from
     * inside onStateChanged.
     */
    private void updateState(RecordState newState) {
        RecordState oldState = currentState;
        currentState = newState;
        for (RecordService.RecordStateListener listener : stateListeners) {
            listener.onStateChanged(oldState, newState);
        }
    }

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        // The flags are read once per attach; later changes on the session are not picked up.
        layoutEnabled = GrayFeatures.isCloudRecordEnabled(session);
        layoutSupported = GrayFeatures.isFeatureDisabled(session);
        getSession().addMemberListener(this);
        // The property store drives onValueChanged, which is how server-side recording status
        // reaches this service.
        getSession().getQualityStats().addChangeListener(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        getSession().getQualityStats().removeChangeListener(this);
        getSession().removeMemberListener(this);
    }

    /**
     * Delegates to start with no request and no callback, so it passes through the same
     * Stopped-to-Starting guard and sends a start RPC with no layout.
     */
    @Override
    public void stopRecord() {
        start(null, null);
    }

    @Override
    public void start(RecordService.RecordRequest request, final Callback<RecordService.RecordRequest> callback) {
        final MoziStartRecordModel startModel = new MoziStartRecordModel();
        startModel.conferenceId = getSession().getLocalUserId();
        // The guard runs before any RPC: only Stopped can move to Starting, so a second start
        // while Starting, Recording or Stopping is logged and dropped without a callback.
        if (!transitionTo(CloudRecordState.Starting)) {
            DDLog.error(TAG, StringUtils3.concat("startCloudRecord: illegal state change, nowState=[", currentState.state.name(), "]"));
            return;
        }
        SessionObserver.getInstance().onSessionWarmup(getSession());

        if (layoutEnabled && layoutSupported) {
            if (CloudRecordLayoutMapper.isSessionHost(getSession())) {
                // The request id and layout are added only for the host; non-hosts and flag-off
                // sessions send the start with a null layout.
                startModel.requestId = RpcHelper.newRequestIdWithElapsedTime();
                MoziConfRecordLayoutSettingModel model = CloudRecordLayoutMapper.toLayoutModel(request);
                startModel.layout = model;
                DDLog.debug(TAG, "startCloudRecord mode=" + (model == null ? "null" : model.mode));
            }
        }
        getSession().getMediaManager().startRecord(startModel, new RpcCallback<MoziStartRecordResultModel>() {

            @Override
            public void onResult(MoziStartRecordResultModel model) {
                DDLog.debug(TAG, "startCloudRecord.onLoadSuccess");
                // Entering Recording snapshots the recorder and owner ids and nicks from the
                // property store at this moment.
                transitionTo(CloudRecordState.Recording);
                SessionObserver.getInstance().onSessionStopPair(getSession(), "200", "");
                if (callback != null) {
                    // The callback receives the layout that was sent, not one from the result
                    // model; when no layout was attached, toServiceLayout(null) hands back null.
                    callback.onSuccess(CloudRecordLayoutMapper.toServiceLayout(startModel.layout));
                }
            }

            @Override
            public void onFailure(String code, String reason, Throwable error) {
                DDLog.error(TAG, StringUtils3.concat("startCloudRecord.onException: code = [", StringUtils3.nullToEmpty(code), "], reason = [", StringUtils3.nullToEmpty(reason), "]"));
                // A failed start returns to Stopped, so start can be retried.
                transitionTo(CloudRecordState.Stopped);
                SessionObserver.getInstance().onSessionStopPair(getSession(), code, reason);
                if (callback != null) {
                    callback.onFailure(CallResult.ofCode(code,reason));
                }
            }
        });

    }

    /**
     * Stops the cloud recording: it moves Recording to Stopping, calls the media manager, and then
     * settles on Stopped on success or back on Recording on failure; from any other state it only
     * logs.
     */
    @Override
    public void abort() {
        final MoziStopRecordModel model = new MoziStopRecordModel();
        model.conferenceId = getSession().getLocalUserId();
        if (!transitionTo(CloudRecordState.Stopping)) {
            DDLog.error(TAG, StringUtils3.concat("stopCloudRecord: illegal state change, nowState=[", currentState.state.name(), "]"));
            return;
        }
        SessionObserver.getInstance().onSessionCooldown(getSession());
        getSession().getMediaManager().stopRecord(model, new RpcCallback<MoziStopRecordResultModel>() {
            @Override
            public void onResult(MoziStopRecordResultModel model) {
                transitionTo(CloudRecordState.Stopped);
                SessionObserver.getInstance().onSessionReadyPair(getSession(), "200", "");
            }

            @Override
            public void onFailure(String code, String reason, Throwable error) {
                DDLog.error(TAG, StringUtils3.concat("stopCloudRecord.onException: code = [", StringUtils3.nullToEmpty(code), "], reason = [", StringUtils3.nullToEmpty(reason), "]"));
                transitionTo(CloudRecordState.Recording);
                SessionObserver.getInstance().onSessionReadyPair(getSession(), code, reason);
            }
        });
    }

    /**
     * Sends a live layout update, built with enableVadBox forced on; it does nothing when the RPC
     * service is unavailable or the state is not Recording, and the outcome is only logged, with
     * no state change or listener call.
     */
    @Override
    public void addRecordMembers(final String mode, final List<CloudRecordMember> panelList) {
        MoziRecordAppService service = ServiceFactory.get(MoziRecordAppService.class);
        if (service == null) {
            DDLog.error(TAG, "updateCloudRecordLayout service is null");
            return;
        }
        if (currentState.state != CloudRecordState.Recording) {
            return;
        }
        MoziUpdateRecordLayoutRequestModel requestModel = new MoziUpdateRecordLayoutRequestModel();
        requestModel.requestId = RpcHelper.newRequestIdWithElapsedTime();
        requestModel.conferenceId = getSession().getLocalUserId();
        requestModel.layoutSetting = CloudRecordLayoutMapper.buildLayoutSetting(mode, panelList);
        service.updateRecordLayout(requestModel, new RpcCallback<MoziUpdateRecordLayoutResultModel>() {
            @Override
            public void onResult(MoziUpdateRecordLayoutResultModel model) {
                DDLog.debug(TAG, "updateCloudRecordLayout success");
            }

            @Override
            public void onFailure(String code, String reason, Throwable error) {
                DDLog.error(TAG, "updateCloudRecordLayout failure code=" + code + " reason=" + reason);
            }
        });
    }

    /**
     * Queries the server's current record info and hands back its live layout converted to a
     * RecordRequest; no state transition happens here. When the service is missing, nothing is
     * called back.
     */
    @Override
    public void queryRecordInfo(final Callback<RecordRequest> callback) {
        MoziRecordAppService service = ServiceFactory.get(MoziRecordAppService.class);
        if (service == null) {
            DDLog.error(TAG, "queryRecordInfo service is null");
            return;
        }
        MoziQueryRecordInfoRequestModel requestModel = new MoziQueryRecordInfoRequestModel();
        requestModel.requestId = RpcHelper.newRequestIdWithElapsedTime();
        requestModel.conferenceId = getSession().getLocalUserId();
        service.queryRecordInfo(requestModel, new RpcCallback<MoziQueryRecordInfoResultModel>() {
            @Override
            public void onResult(MoziQueryRecordInfoResultModel model) {
                DDLog.debug(TAG, "queryRecordInfo success hasData=" + (!(model == null || model.liveInfo == null)));
                // If the result or its liveInfo is null, neither onSuccess nor onFailure is
                // invoked, so callers must not wait on a reply.
                if (callback != null && model != null && model.liveInfo != null) {
                    callback.onSuccess(CloudRecordLayoutMapper.toServiceLayout(model.liveInfo.layoutSetting));
                }
            }

            @Override
            public void onFailure(String code, String reason, Throwable error) {
                DDLog.error(TAG, "queryRecordInfo failure code=" + code + " reason=" + reason);
                if (callback != null) {
                    callback.onFailure(CallResult.ofCode(code,reason));
                }
            }
        });
    }

    @Override
    public void addStateListener(RecordStateListener listener) {
        // Null and already-registered listeners are ignored, so each listener is notified once per
        // change.
        if (listener == null || stateListeners.contains(listener)) {
            return;
        }
        stateListeners.add(listener);
    }

    @Override
    public void removeStateListener(RecordStateListener listener) {
        if (listener == null) {
            return;
        }
        stateListeners.remove(listener);
    }

    @Override
    public void addMemberListener(RecordMemberListener listener) {
        if (listener == null || memberListeners.contains(listener)) {
            return;
        }
        memberListeners.add(listener);
    }

    @Override
    public void removeMemberListener(RecordMemberListener listener) {
        if (listener == null) {
            return;
        }
        memberListeners.remove(listener);
    }

    @Override
    public RecordState getRecordState() {
        return currentState;
    }

    /**
     * Returns the internal list itself, so callers see later additions and removals and any change
     * they make alters this service's state.
     */
    @Override
    public List<ConfMember> getRecordingMembers() {
        return recordingMembers;
    }

    /**
     * Applies a transition and notifies listeners. Starting is allowed only from Stopped, and
     * Stopping only from Recording; both return false otherwise. Recording and Stopped are applied
     * from any state and return true. Aborted is applied too but returns false, and any other
     * target changes nothing. Example: Stopped, start, Starting; a property change with status "2"
     * then forces Stopped even mid-start.
     */
    private boolean transitionTo(CloudRecordState targetState) {
        if (targetState == CloudRecordState.Starting) {
            if (currentState.state != CloudRecordState.Stopped) {
                return false;
            }
            updateState(new RecordState(CloudRecordState.Starting));
            return true;
        }
        if (targetState == CloudRecordState.Stopping) {
            if (currentState.state != CloudRecordState.Recording) {
                return false;
            }
            updateState(new RecordState(CloudRecordState.Stopping));
            return true;
        }
        if (targetState == CloudRecordState.Recording) {
            PropertyStore propertyStore = getSession().getQualityStats();
            final String recorderId = propertyStore.get(CloudRecordConstants.KEY_RECORDER_ID);
            final String recorderNick = propertyStore.get(CloudRecordConstants.KEY_RECORDER_NICK);
            final String ownerId = propertyStore.get(CloudRecordConstants.KEY_OWNER_ID);
            final String ownerNick = propertyStore.get(CloudRecordConstants.KEY_OWNER_NICK);
            updateState(new RecordState(CloudRecordState.Recording, recorderId, recorderNick, ownerId, ownerNick, null));
            return true;
        } else if (targetState == CloudRecordState.Stopped) {
            updateState(new RecordState(CloudRecordState.Stopped));
            return true;
        } else {
            if (targetState == CloudRecordState.Aborted) {
                PropertyStore propertyStore = getSession().getQualityStats();
                final String recorderId = propertyStore.get(CloudRecordConstants.KEY_RECORDER_ID);
                final String recorderNick = propertyStore.get(CloudRecordConstants.KEY_RECORDER_NICK);
                final String ownerId = propertyStore.get(CloudRecordConstants.KEY_OWNER_ID);
                final String ownerNick = propertyStore.get(CloudRecordConstants.KEY_OWNER_NICK);
                // Aborted also carries the stop reason read from the property store, so listeners
                // can show why recording ended.
                final String reason = getSession().getQualityStats().get(CloudRecordConstants.KEY_STOP_REASON);
                updateState(new RecordState(CloudRecordState.Aborted, recorderId, recorderNick, ownerId, ownerNick, reason));
            }
            return false;
        }
    }

    /**
     * Maps property changes onto states. A change to the status or a recorder key re-reads the
     * stored status: "1" gives Recording and anything else gives Stopped. A stop reason of
     * record_abort gives Aborted.
     */
    @Override
    public void onValueChanged(String key, String parseKey, String value) {
        final boolean isRecordStatus = CloudRecordConstants.KEY_RECORD_STATUS.equals(key);
        boolean isRecorderStatus = CloudRecordConstants.KEY_RECORDER_NICK.equals(key) || CloudRecordConstants.KEY_RECORDER_ID.equals(key);
        final boolean isRecorderReasonStopped = CloudRecordConstants.KEY_STOP_REASON.equals(key) && CloudRecordConstants.REASON_RECORD_ABORT.equals(value);
        if (isRecordStatus || isRecorderStatus) {
            // The stored status is dereferenced directly, so it must already be present when a
            // recorder key changes first.
            final boolean isRecording = getSession().getQualityStats().get(CloudRecordConstants.KEY_RECORD_STATUS).equals(CloudRecordConstants.VALUE_RECORDING);
            if (isRecording) {
                transitionTo(CloudRecordState.Recording);
            } else {
                transitionTo(CloudRecordState.Stopped);
            }
        } else if (isRecorderReasonStopped) {
            transitionTo(CloudRecordState.Aborted);
            // Reports the abort to SessionObserver after listeners have seen the Aborted state.
            SessionObserver.getInstance().onSessionStopString(getSession(), "record_abort");
        }
    }

    /**
     * Ignores members already present, so listeners never receive a duplicate onMemberAdded.
     */
    private void addRecordingMember(ConfMember member) {
        if (recordingMembers.contains(member)) {
            return;
        }
        recordingMembers.add(member);
        for (RecordMemberListener listener : memberListeners) {
            listener.onMemberAdded(member);
        }
    }

    private void removeRecordingMember(ConfMember member) {
        if (!recordingMembers.contains(member)) {
            return;
        }
        recordingMembers.remove(member);
        for (RecordMemberListener listener : memberListeners) {
            listener.onMemberRemoved(member);
        }
    }

    /**
     * A newly joined member is added only when it is already recording; its attend state is not
     * checked on this path.
     */
    @Override
    public void onMemberAdd(ConfMember member) {
        if (member.isRecording()) {
            addRecordingMember(member);
        }
    }

    @Override
    public void onMemberRemove(ConfMember member) {
        // Removal is unconditional; removeRecordingMember makes it a no-op for members that were
        // never tracked.
        removeRecordingMember(member);
    }

    @Override
    public void onMemberStateChange(ConfMember.StateChangeEvent event) {
        ConfMember.StateType type = event.getType();
        // Only recording and attendance changes matter, and a member stays tracked only while it
        // is both recording and Active, so going inactive removes it even if it is still
        // recording.
        if (type == ConfMember.StateType.Recording || type == ConfMember.StateType.Attend) {
            ConfMember member = event.getMember();
            boolean recordingAndActive = member.isRecording() && member.getAttendState() == ConfMember.AttendState.Active;
            if (recordingAndActive) {
                addRecordingMember(member);
            } else {
                removeRecordingMember(member);
            }
        }
    }


}

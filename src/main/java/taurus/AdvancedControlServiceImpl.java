/*
 * Tracks the conference control info and derives from it a controlling flag and a stream id,
 * notifying ControlChangeListeners on the main thread whenever a newer model is accepted. Models
 * come from the session's conf info when the session is Running or becomes Running, and from
 * setControlInfo. updateControlModel accepts a model only if it is a different object with a
 * higher version. The stream id is taken from the videoStreams entry under key "1", and only if
 * that entry's source is empty and its streamId is set.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfControlInfoModel;
import com.alibaba.android.mozisdk.mozi.idl.models.VideoStremInfo;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.ArrayList;
import java.util.List;

@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.PRE)
public class AdvancedControlServiceImpl extends BaseService implements AdvancedControlService {


    private static final String TAG = "AdvancedControlServiceImpl";
    /**
     * Last accepted model; a new model must have a higher version than this one.
     */
    private MoziConfControlInfoModel controlInfo;
    /**
     * Recomputed from controlInfo on every accepted update; it is null when the model has no
     * usable stream.
     */
    private VideoStremInfo streamInfo;

    /**
     * Plain ArrayList; notifyListeners reads it on the main thread.
     */
    private final List<ControlChangeListener> listeners = new ArrayList<>();

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        // Binding here covers both a session that is already Running and one that starts running
        // later.
        bindSession(session);

    }

    private IConfSession.StateListener sessionListener = new IConfSession.StateListener() {
        @Override
        public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
            if (newState == IConfSession.ConfState.Running) {
                IConfSession session = getSession();
                // Checks the session's current state rather than trusting newState, and skips a
                // session that is gone or no longer Running.
                if(session == null || session.getState() != IConfSession.ConfState.Running){
                    return;
                }
                if (session != null &&
                        session.getConfInfo() != null &&
                        session.getConfInfo().getControlInfo() != null) {

                    updateControlModel(session.getConfInfo().getControlInfo());
                }
            }
        }
    };

    private void bindSession(IConfSession session) {
        if (session == null) {
            return;
        }
        session.addStateListener(sessionListener);
        // Reads control info at once when the session is already Running, because the listener
        // fires only on later transitions.
        if (session.getState() == IConfSession.ConfState.Running &&
                session != null &&
                session.getConfInfo() != null &&
                session.getConfInfo().getControlInfo() != null) {

            updateControlModel(session.getConfInfo().getControlInfo());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        IConfSession session = getSession();
        if (session != null) {
            // Unregistering stops a destroyed service from updating on state changes.
            session.removeStateListener(sessionListener);
        }
    }

    private boolean updateControlModel(MoziConfControlInfoModel controlInfo) {
        // This is an identity check, not equals, so passing the same object again is rejected even
        // if its fields changed.
        if (controlInfo == this.controlInfo) {
            DDLog.d(TAG, "setConfControlModel failed: same model ");
            return false;
        }
        // Versions must strictly increase: with current version 3, a model of version 2 or 3 is
        // rejected and version 4 is accepted. A null model passes this check and clears the state.
        if (this.controlInfo != null && controlInfo != null && this.controlInfo.version >= controlInfo.version) {
            DDLog.d(TAG, "setConfControlModel failed: version not right " + this.controlInfo.version + "-" + controlInfo.version);
            return false;
        }
        this.controlInfo = controlInfo;

        streamInfo = pickStreamInfo(this.controlInfo);

        // Listeners are notified on every accepted update, even when neither the controlling flag
        // nor the stream id changed.
        notifyListeners(isControlling(), getStreamId());

        return true;
    }

    private void notifyListeners(final boolean controlling, final String streamKey) {
        // The values are captured before posting, so listeners see the state of this update even
        // if a later update lands first.
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (ControlChangeListener listener : listeners) {
                    listener.onControlChanged(controlling, streamKey);
                }
            }
        });
    }

    private VideoStremInfo pickStreamInfo(MoziConfControlInfoModel controlInfo) {
        if (controlInfo == null) {
            DDLog.d(TAG, "pickStreamInfo failed: mode null");
            return null;
        }
        if (controlInfo.videoStreams == null) {
            DDLog.d(TAG, "pickStreamInfo failed: streams null");
            return null;
        }
        // Only the entry under key "1" is considered.
        VideoStremInfo streamInfo = controlInfo.videoStreams.get("1");
        if (streamInfo == null) {
            DDLog.d(TAG, "pickStreamInfo failed: streams do not contain key 1");
            return null;
        }
        // A non-empty source disqualifies the entry.
        if (!TextUtils.isEmpty(streamInfo.source)) {
            DDLog.d(TAG, "pickStreamInfo failed: stream not right type");
            return null;
        }
        if (TextUtils.isEmpty(streamInfo.streamId)) {
            DDLog.d(TAG, "pickStreamInfo failed: streamid is empty");
            return null;
        }
        return streamInfo;
    }

    @Override
    public boolean isControlling() {
        return controlInfo != null && controlInfo.isControlStatus();
    }

    @Override
    public String getStreamId() {
        return streamInfo != null ? streamInfo.streamId : null;
    }

    @Override
    public void addListener(ControlChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ControlChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void setControlInfo(MoziConfControlInfoModel model) {
        updateControlModel(model);
    }
}

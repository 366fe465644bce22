/*
 * Drives a ProximityController for a session. It enables the controller only while preview input
 * is wanted, the session is not a classroom one and audio is routed to the receiver; every other
 * case disables it. Sessions marked speakerOnly never touch the controller in refreshAudio. A
 * refresh happens on enableInput, on disableInput, when a device is added, and when the local
 * member's camera state changes. Ended releases the controller and removes the device observer and
 * the member listener.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.AudioType;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class ConfVideoPreviewBehavior extends SessionExtra implements
    ConfMember.StateChangeListener, AudioDeviceObserver {
    private boolean speakerOnly;
    private boolean wantsPreview;
    private ProximityController playbackController = new ProximityController();

    public static ConfVideoPreviewBehavior create(IConfSession session) {
        return getExtra(session, ConfVideoPreviewBehavior.class);
    }

    @Override
    protected void bind(IConfSession session) {
        super.bind(session);
        // && binds tighter than ||, so a classroom session is speakerOnly whatever the flag says.
        // A voip or voice-call session is speakerOnly only when the rooms-v2 transfer flag is off.
        speakerOnly = ClassroomExtensionUtils.isClassroomSession(session) ||
            (ConfUtils2.isVoipSession(this.session)
                || ConfUtils2.isCloudCall(this.session))
                && !ConferenceFeatureFlags.isEnableTransToRoomsV2();
        AudioDeviceManager.getInstance().addDeviceObserver(this);
        playbackController.init(AppContextHolder.getInstance().getContext());

        // The state and member listeners are added only for a non-null session, but the device
        // observer and controller init above run either way.
        if (session != null) {
            session.addStateListener(new IConfSession.StateListener() {
                @Override
                public void onStateChange(
                    IConfSession.ConfState old,
                    IConfSession.ConfState confState) {
                    if (confState == IConfSession.ConfState.Ended) {
                        ConfVideoPreviewBehavior.this.onEnded();
                    }
                }
            });

            ConfMember localMember = session.getSelf();
            if (localMember != null) {
                localMember.addStateChangeListener(this);
            }

        }
    }

    public void enableInput() {
        wantsPreview = true;
        refreshAudio();
    }

    public void disableInput() {
        wantsPreview = false;
        refreshAudio();
    }

    @Override
    public void onEnded() {
        playbackController.release();
        AudioDeviceManager.getInstance().removeDeviceObserver(this);
        if (session != null) {
            ConfMember localMember = session.getSelf();
            if (localMember != null) {
                localMember.removeStateChangeListener(this);
            }
        }
    }

    private void refreshAudio() {
        // speakerOnly is computed once in bind, so a session type that changes later is not
        // reflected here.
        if (playbackController == null || speakerOnly) {
            return;
        }
        // The classroom check is repeated here, although classroom sessions already returned early
        // because they are speakerOnly.
        if (wantsPreview &&
            !ClassroomExtensionUtils.isClassroomSession(session) &&
            AudioDeviceManager.getInstance().getCurrentAudioType() == AudioType.Receiver) {
            playbackController.enable();
        } else {
            playbackController.disable();
        }
    }

    @Override
    public void onDeviceAdded(AudioDevice device) {
        refreshAudio();
    }

    @Override
    public void onDeviceRemoved(AudioDevice device) {
    }

    @Override
    public void onDeviceSelected(AudioDevice device) {
    }

    @Override
    public void onStateChange(ConfMember.StateChangeEvent event) {
        if (session == null
            || event == null
            || event.getMember() == null) {
            return;
        }
        // Identity comparison, so only events about the local member object itself trigger a
        // refresh.
        if (session.getSelf() != event.getMember()) {
            return;
        }
        if (event.getType() == ConfMember.StateType.Camera) {
            refreshAudio();
        }
    }
}

/*
 * Declares the screen-sharing contract. Sharing starts from launch parameters or, in the
 * deprecated form, from an Intent, and can be paused, resumed or stopped. Callers can also query
 * permission and state and register listeners. Asynchronous results come back through Callback3.
 */
package taurus;

import android.content.Intent;

import com.alibaba.android.mozisdk.mozi.idl.models.MoziRequestScreenSharingResultModel;

public interface ScreenSharingService extends MeetingComponent {
    @Deprecated
    void startScreenSharing(Intent intent, Callback3 callback);

    void addStateListener(SharingStateListener stateListener);

    void addShareListener(SharingEventListener sharingEventListener);

    void startSharingWithSource(ShareController.LaunchParams params, Callback3 callback);

    void queryPermission(Callback3<Boolean> callback);

    void setSharing(boolean pause);

    void stopSharing();

    void removeStateListener(SharingStateListener listener);

    void removeShareListener(SharingEventListener listener);

    void requestSharingResult(Callback3<MoziRequestScreenSharingResultModel> callback);

    void checkSharing(Callback3 callback);

    boolean isSharing();

    boolean isSharingPaused();

    void resumeSharing();

    boolean isSharingActive();

    /**
     * Mutes or unmutes the shared device audio (AudioEffectServiceImpl: true while music mode
     * is on, false when it is left).
     */
    void setMuted(boolean muted);

    /**
     * Ends the whole share, video and audio, and takes its stream off the conference
     * (StreamPublishService.unpublishAll hands its work on to this).
     */
    void unpublishAll(Callback3<Boolean> callback);

    /**
     * Both listener types receive only a single boolean flag, named pause.
     */
    interface SharingStateListener {
        void onSharingStateChanged(boolean pause);
    }

    interface SharingEventListener {
        void onSharingEvent(boolean pause);

        /** The shared document's info changed; only document sharing (CollaborativeManagerImpl) listens for it. */
        default void onSharingInfoChanged(CollaborativeInfo info) {
        }
    }
}

/*
 * Runs screen sharing for a peer-to-peer session through the camera capturer of the attached
 * P2pSession. Video projection needs an Android media projection Intent from
 * MediaProjectionRequester, unless the capturer is already projecting. The casting flag stops a
 * second start while one is pending or running. Audio projection is started in checkSharing and
 * stopped in resumeSharing, and both notify the state listeners; video start and stop notify the
 * event listeners. attach must run first, because it creates the requester and sets p2pSession,
 * which stays null for any other session type.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.client.screencast.MediaProjectionRequester;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRequestScreenSharingResultModel;

import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;

import owt.base.ActionCallback;
import owt.base.OwtError;

@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class P2pScreenCastService extends BaseService implements ScreenSharingService {

    private MediaProjectionRequester projectionRequester;
    /**
     * Both listener lists ignore null and skip duplicates on add.
     */
    private List<SharingEventListener> listeners = new LinkedList<>();
    private List<SharingStateListener> stateListeners = new LinkedList<>();
    private P2pSession p2pSession;
    /**
     * Set to true before the asynchronous start. It is cleared on permission failure, on capture
     * failure, and in stopSharing.
     */
    private boolean casting;
    private Context context;

    @Override
    public void attach(Context context, IConfSession session) {
        super.attach(context, session);
        this.projectionRequester = new MediaProjectionRequester(context);

        if (session instanceof P2pSession) {
            this.p2pSession = (P2pSession) session;
        }
    }

    @Override
    public void startScreenSharing(Intent data, Callback3 callback3) {
        throw new RuntimeException("should not reach here");
    }

    @Override
    public void startSharingWithSource(ShareController.LaunchParams params, Callback3 callback) {
        // Without a capturer the error is posted on the main thread and casting is left unchanged.
        if (p2pSession.getCameraCapturer() == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no p2p projection"));
            return;
        }

        if (casting) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("already in screen casting"));
            return;
        }

        // Set before the permission request or capture start, so an overlapping call fails fast
        // with "already in screen casting".
        casting = true;

        // Shared by both start paths below. The Intent is null when projection is already running.
        final Function startProjection = new Function<Intent, Void>() {
            @Override
            public Void apply(Intent intent) {
                p2pSession.getCameraCapturer().startVideoProjection(intent, new ActionCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Event listeners are told casting started before the caller's callback is
                        // posted to the main thread.
                        notifyScreenCast(true);
                        ThreadUtils2.callOnMain(callback, (Void) null);
                    }

                    @Override
                    public void onFailure(OwtError owtError) {
                        // Clearing the flag lets a later start try again.
                        casting = false;
                        ThreadUtils2.callOnMain(callback, CallResult.of(owtError.errorCode, owtError.errorMessage));
                    }
                });
                return null;
            }
        };

        // A running projection is reused without asking for permission again.
        if (p2pSession.getCameraCapturer().isVideoProjecting()) {
            startProjection.apply(null);
        } else {
            this.projectionRequester.requestPermission(params, new Callback3<Intent>() {
                @Override
                public void onSuccess3(Intent intent) {
                    startProjection.apply(intent);
                }

                @Override
                public void onFailure(CallResult error) {
                    // A denied or failed permission request clears the flag and passes the error
                    // to the caller on the main thread.
                    casting = false;
                    ThreadUtils2.callOnMain(callback, error);
                }
            });
        }
    }

    @Override
    public void stopSharing() {
        if (p2pSession.getCameraCapturer() == null) {
            return;
        }

        p2pSession.getCameraCapturer().stopVideoProjection();

        // The FIX_P2P_SCREEN_CAST gray property chooses stopRequest; if the property is off or
        // there is no config, cancelRequest is used.
        if (p2pSession.getSessionConfig() != null && p2pSession.getSessionConfig().getProperty(SessionConfig.GrayKey.FIX_P2P_SCREEN_CAST)) {
            projectionRequester.stopRequest();
        } else {
            projectionRequester.cancelRequest();
        }

        // The flag is cleared and listeners are told false even when no cast was running.
        casting = false;
        notifyScreenCast(false);
    }

    @Override
    public void queryPermission(final Callback3<Boolean> callback) {
        // Always reports that permission is granted.
        ThreadUtils2.callOnMain(callback, true);
    }

    @Override
    public void requestSharingResult(final Callback3<MoziRequestScreenSharingResultModel> back) {
        final MoziRequestScreenSharingResultModel result = new MoziRequestScreenSharingResultModel();
        // Always reports code 0.
        result.code = 0;
        ThreadUtils2.callOnMain(back, result);
    }

    @Override
    public boolean isSharing() {
        return casting;
    }

    @Override
    public void addShareListener(SharingEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeShareListener(SharingEventListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    private void notifyScreenCast(boolean status) {
        for (SharingEventListener listener : listeners) {
            if (listener != null) {
                listener.onSharingEvent(status);
            }
        }
    }

    @Override
    public void addStateListener(SharingStateListener sharingListener) {
        if (sharingListener != null && !stateListeners.contains(sharingListener)) {
            stateListeners.add(sharingListener);
        }
    }

    @Override
    public void removeStateListener(SharingStateListener sharingListener) {
        if (sharingListener != null) {
            stateListeners.remove(sharingListener);
        }
    }

    private void notifyStateListeners(boolean opened) {
        for (SharingStateListener listener : stateListeners) {
            if (listener != null) {
                listener.onSharingStateChanged(opened);
            }
        }
    }

    @Override
    public boolean isSharingPaused() {
        return MediaCaster.isAudioProjectionSupported();
    }

    @Override
    public void checkSharing(Callback3 callback) {
        if (p2pSession.getCameraCapturer() == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no p2p projection"));
            return;
        }

        // Audio projection is started with a null Intent. On success, state listeners get true
        // before the caller's callback.
        p2pSession.getCameraCapturer().startAudioProjection(null, new ActionCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                notifyStateListeners(true);
                ThreadUtils2.callOnMain(callback, (Void) null);
            }

            @Override
            public void onFailure(OwtError owtError) {
                // The OwtError code and message are forwarded in a CallResult.
                ThreadUtils2.callOnMain(callback, CallResult.of(owtError.errorCode, owtError.errorMessage));
            }
        });
    }

    @Override
    public void setSharing(boolean active) {
    }

    @Override
    public void resumeSharing() {
        if (p2pSession.getCameraCapturer() == null) {
            return;
        }

        // Listeners are told false only when audio projection was actually running.
        if (p2pSession.getCameraCapturer().isAudioProjecting()) {
            p2pSession.getCameraCapturer().stopAudioProjection();
            notifyStateListeners(false);
        }
    }

    @Override
    public boolean isSharingActive() {
        // False when there is no capturer.
        return p2pSession.getCameraCapturer() != null && p2pSession.getCameraCapturer().isAudioProjecting();
    }

    @Override
    public void setMuted(boolean muted) {
        // MediaCaster's audio projection has no mute switch; like setSharing, nothing to do here.
    }

    @Override
    public void unpublishAll(Callback3<Boolean> callback) {
        if (p2pSession.getCameraCapturer() == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no p2p projection"));
            return;
        }
        // Video and audio projections end together; listeners hear of each side that ran.
        boolean audioOpened = p2pSession.getCameraCapturer().isAudioProjecting();
        stopSharing();
        if (audioOpened) {
            p2pSession.getCameraCapturer().stopAudioProjection();
            notifyStateListeners(false);
        }
        ThreadUtils2.callOnMain(callback, true);
    }

    @Override
    public void destroy() {
        super.destroy();

        // Uses the same gray-property choice as stopSharing, but does not stop capture or notify
        // listeners.
        if (p2pSession.getSessionConfig() != null && p2pSession.getSessionConfig().getProperty(SessionConfig.GrayKey.FIX_P2P_SCREEN_CAST)) {
            projectionRequester.stopRequest();
        } else {
            projectionRequester.cancelRequest();
        }
    }
}

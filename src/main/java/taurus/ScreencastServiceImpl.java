/*
 * Runs screen sharing for a Mozi conference (ServiceHub registers it as the session's
 * ScreenSharingService; P2pScreenCastService is the peer-to-peer one). The work is done by the
 * client's screen caster, McsClient.getNetworkMonitor() (McsScreenCaster as a ShareController):
 * launch starts capture and publishes the screen-cast stream, close starts the shared device
 * audio, refresh stops it, pause ends the whole cast. As in the P2P service, video start and stop
 * notify the event listeners and audio start and stop notify the state listeners. The permission
 * query and the sharing request go to the server through the session's CloudCallApi.
 */
package taurus;

import android.content.Intent;

import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict;
import com.alibaba.android.mozisdk.mozi.client.screencast.ScreenCastAudioRecordMultiProcess;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRequestScreenSharingModel;
import com.alibaba.android.mozisdk.mozi.idl.models.MoziRequestScreenSharingResultModel;
import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.LinkedList;
import java.util.List;

@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
public class ScreencastServiceImpl extends BaseService implements ScreenSharingService {
    private static final String TAG = "ScreencastServiceImpl";

    private final List<SharingEventListener> listeners = new LinkedList<>();
    private final List<SharingStateListener> stateListeners = new LinkedList<>();
    /**
     * True from a started launch until stopSharing; blocks a second launch meanwhile.
     */
    private boolean casting;
    private boolean audioOpened;

    private McsClient getClient() {
        return getSession() == null ? null : getSession().getNetworkMonitor();
    }

    private ShareController getCaster() {
        McsClient client = getClient();
        return client == null ? null : client.getNetworkMonitor();
    }

    @Override
    @Deprecated
    public void startScreenSharing(Intent intent, Callback3 callback) {
        ShareController.LaunchParams params = new ShareController.LaunchParams();
        params.intent = intent;
        startSharingWithSource(params, callback);
    }

    @Override
    public void startSharingWithSource(ShareController.LaunchParams params, final Callback3 callback) {
        ShareController caster = getCaster();
        if (caster == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no screen caster"));
            return;
        }
        if (casting) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("already in screen casting"));
            return;
        }
        casting = true;
        caster.launch(params, new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                notifyScreenCast(true);
                ThreadUtils2.callOnMain(callback, result);
            }

            @Override
            public void onFailure(CallResult failure) {
                casting = false;
                DDLog.d(TAG, "start screen cast failed, " + CallResult.toText(failure));
                ThreadUtils2.callOnMain(callback, failure);
            }
        });
    }

    @Override
    public void stopSharing() {
        ShareController caster = getCaster();
        if (caster != null) {
            // Ends capture of both sides, unpublishes screen-cast and stops the foreground service.
            caster.pause();
        }
        casting = false;
        if (audioOpened) {
            audioOpened = false;
            notifyStateListeners(false);
        }
        notifyScreenCast(false);
    }

    @Override
    public void queryPermission(final Callback3<Boolean> callback) {
        CloudCallApi api = getSession() == null ? null : getSession().getMediaManager();
        if (api == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }
        // CloudCallApi.checkConfExists is the server's Boolean requestScreenSharing(confId).
        api.checkConfExists(getSession().getLocalUserId(), new RpcCallback<Boolean>() {
            @Override
            public void onResult(Boolean allowed) {
                ThreadUtils2.callOnMain(callback, Boolean.TRUE.equals(allowed));
            }

            @Override
            public void onFailure(String code, String reason, Throwable throwable) {
                ThreadUtils2.callOnMain(callback, CallResult.ofMessages(code, reason));
            }
        });
    }

    @Override
    public void requestSharingResult(final Callback3<MoziRequestScreenSharingResultModel> callback) {
        CloudCallApi api = getSession() == null ? null : getSession().getMediaManager();
        if (api == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no app service"));
            return;
        }
        api.requestScreenSharing(new MoziRequestScreenSharingModel(),
                new RpcCallback<MoziRequestScreenSharingResultModel>() {
                    @Override
                    public void onResult(MoziRequestScreenSharingResultModel result) {
                        ThreadUtils2.callOnMain(callback, result);
                    }

                    @Override
                    public void onFailure(String code, String reason, Throwable throwable) {
                        ThreadUtils2.callOnMain(callback, CallResult.ofMessages(code, reason));
                    }
                });
    }

    @Override
    public boolean isSharing() {
        return casting;
    }

    @Override
    public void setSharing(boolean pause) {
        // As in P2pScreenCastService, nothing in the session acts on this flag.
    }

    /**
     * Starts sharing the device audio over the running cast's projection.
     */
    @Override
    public void checkSharing(final Callback3 callback) {
        ShareController caster = getCaster();
        if (caster == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no screen caster"));
            return;
        }
        caster.close(new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                audioOpened = true;
                notifyStateListeners(true);
                ThreadUtils2.callOnMain(callback, result);
            }

            @Override
            public void onFailure(CallResult failure) {
                ThreadUtils2.callOnMain(callback, failure);
            }
        });
    }

    /**
     * Stops sharing the device audio; the video cast goes on.
     */
    @Override
    public void resumeSharing() {
        ShareController caster = getCaster();
        if (caster == null || !audioOpened) {
            return;
        }
        caster.refresh();
        audioOpened = false;
        notifyStateListeners(false);
    }

    @Override
    public boolean isSharingActive() {
        return audioOpened;
    }

    /**
     * Whether the device can share its audio at all (Android 10 or newer).
     */
    @Override
    public boolean isSharingPaused() {
        ShareController caster = getCaster();
        return caster != null && caster.isActive();
    }

    @Override
    public void setMuted(boolean muted) {
        McsClient client = getClient();
        if (client == null || !audioOpened) {
            return;
        }
        ScreenCastAudioRecordMultiProcess audioRecord =
                client.getMediaSettings().resolve(ScreenCastAudioRecordMultiProcess.class);
        if (audioRecord != null) {
            audioRecord.setEnabled(!muted);
        }
    }

    @Override
    public void unpublishAll(Callback3<Boolean> callback) {
        if (getCaster() == null) {
            ThreadUtils2.callOnMain(callback, CallResult.ofMessages("no screen caster"));
            return;
        }
        stopSharing();
        ThreadUtils2.callOnMain(callback, true);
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

    @Override
    public void addStateListener(SharingStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    @Override
    public void removeStateListener(SharingStateListener listener) {
        if (listener != null) {
            stateListeners.remove(listener);
        }
    }

    private void notifyScreenCast(boolean sharing) {
        for (SharingEventListener listener : new LinkedList<>(listeners)) {
            listener.onSharingEvent(sharing);
        }
    }

    private void notifyStateListeners(boolean opened) {
        for (SharingStateListener listener : new LinkedList<>(stateListeners)) {
            listener.onSharingStateChanged(opened);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (casting) {
            stopSharing();
        }
        listeners.clear();
        stateListeners.clear();
    }
}

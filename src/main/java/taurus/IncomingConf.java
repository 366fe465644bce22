/*
 * Base type for one pending incoming call or conference. It carries dismiss listeners and
 * overridable flags that the manager and the notifier read.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class IncomingConf {

    public static interface DismissListener {
        public void onDismiss();
    }

    /** Told once the incoming reached the user (XpnIncomingSession: the user came to the alert). */
    public static interface SuccessCallback {
        public void onSuccess();
    }

    private SuccessCallback successCallback;

    /**
     * Copy-on-write, so dismiss can keep iterating while a listener removes itself.
     */
    private List<DismissListener> listeners = new CopyOnWriteArrayList<>();

    protected IncomingConf() {
    }

    /**
     * Null and already-registered listeners are ignored, so each listener runs at most once per
     * dismiss.
     */
    public void addListener(DismissListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(DismissListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }

    public void setSuccessCallback(SuccessCallback callback) {
        successCallback = callback;
    }

    /** Reports success once: the callback is dropped after it ran. */
    protected void notifySuccess() {
        SuccessCallback callback = successCallback;
        successCallback = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void dismiss() {
        for (DismissListener l : listeners) {
            if (l != null) {
                l.onDismiss();
            }
        }
    }

    public abstract void startIncoming();

    public abstract void enterConference(Context context);

    public abstract Intent createIntent(Context context);

    public abstract String getTitle(Context context);

    public void onNotifyStarted() {
    }

    /**
     * By default the full-screen notification, the notification itself, ringing and the foreground
     * launch are on, and channel sound and mute are off; subclasses override these per call type.
     */
    public boolean isFullScreenNotify() {
        return true;
    }

    public boolean isNotificationShown() {
        return true;
    }

    public boolean usesChannelNotify() {
        return false;
    }

    public boolean isRingEnabled() {
        return true;
    }

    public boolean isMuted() {
        return false;
    }

    public boolean isForegroundAllowed() {
        return true;
    }
}

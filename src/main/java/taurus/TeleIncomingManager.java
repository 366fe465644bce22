/*
 * Decides for each incoming call or conference whether to open the call screen directly or keep it
 * pending with a notification and ringing. The four showIncoming entry points build an
 * IncomingConf through TeleMainInterfaceProxy and all end in the synchronized showIncoming.
 * currentIncoming holds at most one pending incoming. Its own dismiss listener clears it and stops
 * the notifier. When the app returns to the foreground, the pending incoming is opened and then
 * dismissed. Registered IncomingConfListeners are told about every call that stays pending.
 */
package taurus;

import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TeleIncomingManager {

    private static final String TAG = "TeleIncomingManager";

    private List<IncomingConfListener> listeners;
    private IncomingConf currentIncoming;
    private Boolean foregroundPending;

    public static TeleIncomingManager getInstance() {
        return ManagerHolder.INSTANCE;
    }

    private TeleIncomingManager() {
        listeners = new CopyOnWriteArrayList<>();
        // Clearing the notifier here also hands it the application context, which it needs before
        // any show or update.
        TeleIncomingNotifier.getInstance().clearAll(AppContextHolder.getInstance().getContext());

        final LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerAppStateListener(new APPStateListener() {
            @Override
            public void onEnterForeground() {
                Logger6.d(TAG, "onEnterForeground");
                if (currentIncoming != null) {
                    Logger6.d(TAG, String.format("incoming conf show foreground when app resume, " +
                            "screenLocked=%s", TeleConfHelper.isScreenLocked(null)));
                    // Opens the pending call in the top activity as soon as the app comes to the
                    // foreground.
                    currentIncoming.enterConference(lifecycleMonitor.getForegroundTopActivity());
                    final IncomingConf incoming = currentIncoming;
                    new Runnable() {
                        @Override
                        public void run() {
                            if (incoming != null) {
                                restoreNotification(incoming);
                            }
                        }
                    };

                    Runnable dismissTask = new Runnable() {
                        @Override
                        public void run() {
                            if (incoming != null) {
                                incoming.dismiss();
                            }
                        }
                    };
                    // Dismisses the call 350 ms later on the main thread. That fires the listener
                    // that clears currentIncoming and stops the notification and ring. The local
                    // copy makes sure a newer incoming arriving in the meantime is not the one
                    // dismissed.
                    MainThreadHandler3.getInstance().postDelayed(dismissTask, 350);
                }
            }

            @Override
            public void onEnterBackground() {
                Logger6.d(TAG, "onEnterBackground");
            }
        });
    }

    /**
     * All entry points may pass a null result from the proxy; showIncoming ignores null.
     */
    public void showIncomingVoipDing(UserIdentityObject uio, String text) {
        AppLogger.info("TeleIncomingManager", "incoming voip ding");

        IncomingConf incomingConf = TeleMainInterfaceProxy.getInstance().callUser(uio, text);
        showIncoming(incomingConf);
    }

    public void showIncomingVoipCall(UserIdentityObject uio) {
        AppLogger.info("TeleIncomingManager", "incoming voip call");

        IncomingConf incomingConf = TeleMainInterfaceProxy.getInstance().callUser(uio);
        showIncoming(incomingConf);
    }

    public void showIncomingVoipConf(int confType, UserIdentityObject groupId, List<UserIdentityObject> members) {
        AppLogger.info("TeleIncomingManager", "incoming voip conf");

        IncomingConf incomingConf = TeleMainInterfaceProxy.getInstance().createCall(confType, groupId, members);
        showIncoming(incomingConf);
    }

    public void showIncomingVideoConf(VideoConfInviteObject confInfo, Bundle params) {
        AppLogger.info("TeleIncomingManager", "incoming video conf");

        IncomingConf incomingConf = TeleMainInterfaceProxy.getInstance().joinByInvite(confInfo, params);
        showIncoming(incomingConf);
    }

    public IncomingConf getCurrent() {
        return currentIncoming;
    }

    public boolean isTeleNotifyEnabled() {
        // Same busy check that showIncoming uses to decide whether to notify.
        return TeleConfHelper.isBusyCheckPassed();
    }

    public boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public void addListener(IncomingConfListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(IncomingConfListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }

    /**
     * Example: with notifications enabled, the app in the background, the background-incoming flag
     * on and the screen unlocked, showForeground becomes true, so the call screen opens and
     * nothing stays pending. With the flag off and the ringtone channel disabled, the screen opens
     * only if the strict lock-screen and popup permissions allow it; otherwise the call stays
     * pending.
     */
    public synchronized void showIncoming(final IncomingConf incoming) {
        if (incoming == null) {
            return;
        }

        boolean inBackground = TeleConfHelper.isInBackground();
        boolean notifyEnabled = TeleConfHelper.isBusyCheckPassed();
        TeleMainInterfaceProxy.getInstance().setNotificationEnabled(incoming, inBackground);

        boolean showForeground = false;
        // With notifications off, the call screen opens only in the foreground with an unlocked
        // screen; otherwise the call stays pending with no notification or ring.
        if (!notifyEnabled) {
            // tele開關關閉
            if (inBackground || TeleConfHelper.isScreenLocked(null)) {
                Logger6.d(TAG, "tele notify closed, ignore showIncomingForeground");
            } else {
                showForeground = true;
            }
        } else {
            // tele開關為開啟
            if (inBackground) {
                if (ConferenceFeatureFlags.isBackgroundIncomingOptEnabled()) {
                    if (TeleConfHelper.isScreenLocked(null)) {
                        if (PermissionUtils.canStartWhenLocked(AppContextHolder.getInstance().getContext())) {
                            // 開啟則直接放入前景
                            showForeground = true;
                        } else {
                            Logger6.d(TAG, "screenLock incoming disabled, ignore showIncomingForeground");
                        }
                    } else {
                        showForeground = true;
                    }
                } else {
                    Logger6.d(TAG, "background incoming disabled, ignore showIncomingForeground");
                }

                // When the foreground launch was refused and the ringtone notification channel is
                // disabled, the strict lock-screen and background-popup permissions decide
                // instead.
                if (!showForeground) {
                    if (!PermissionUtils.isNotificationChannelEnabled(AppContextHolder.getInstance().getContext(),
                            SoundManager.INSTANCE.getRingtoneNotification(incoming.isMuted()), NotificationManagerCompat.IMPORTANCE_DEFAULT)) {
                        boolean roomAllow = true;
                        if (TeleConfHelper.isScreenLocked(null) && !PermissionUtils.canStartWhenLockedStrictly(AppContextHolder.getInstance().getContext())) {
                            roomAllow = false;
                        } else {
                            if (!PermissionUtils.canPopupFromBackgroundStrictly(AppContextHolder.getInstance().getContext())) {
                                roomAllow = false;
                            }
                        }
                        showForeground = roomAllow;
                        Logger6.d(TAG, "notification off, start from bg by room permission=" + roomAllow);
                    }
                }
            } else {
                // 前台一定允許
                showForeground = true;
            }
        }

        // Projection state is reset on every call and forced on only for a background call while
        // projection is running.
        if (inBackground && ProjectionUtils.isProjectionRunning()) {
            Logger6.d(TAG, "tele notify when projection");
            ProjectionUtils.setForceBack2(true);
        } else {
            ProjectionUtils.setForceBack2(false);
        }

        // A newer incoming always replaces the old one. The old one's dismiss listener clears it
        // and stops its notification and ring before the new one is set up.
        if (currentIncoming != null) {
            Logger6.d(TAG, "finish pre-incomingConf");
            currentIncoming.dismiss();
            currentIncoming = null;
        }

        // The incoming's own isForegroundAllowed can veto the direct launch even when the checks
        // above allow it.
        if (showForeground && incoming.isForegroundAllowed()) {
            Logger6.d(TAG, "incoming conf show foreground");
            incoming.enterConference(AppContextHolder.getInstance().getContext());
            // 直接呼叫彈出界面，不需要持有該incomingConf
            incoming.dismiss();
            return;
        }

        currentIncoming = incoming;
        // The listener ties dismiss back to onIncomingDismissed, which acts only while this
        // incoming is still current.
        currentIncoming.addListener(new IncomingConf.DismissListener() {
            @Override
            public void onDismiss() {
                onIncomingDismissed(incoming);
            }
        });

        Logger6.d(TAG, "incoming conf show background");
        currentIncoming.startIncoming();
        // The notification and ring start only when the busy check passed; the incoming stays
        // pending either way.
        if (notifyEnabled) {
            TeleIncomingNotifier.getInstance().show(currentIncoming);
            currentIncoming.onNotifyStarted();
        }
        for (IncomingConfListener l : listeners) {
            if (l != null) {
                l.onIncoming(currentIncoming);
            }
        }
    }

    private synchronized void onIncomingDismissed(IncomingConf incomingConf) {
        // The identity check stops a late dismiss of a replaced incoming from clearing the newer
        // one.
        if (currentIncoming == incomingConf) {
            currentIncoming = null;
            TeleIncomingNotifier.getInstance().update(incomingConf);
        }
    }

    private void restoreNotification(IncomingConf incomingConf) {
        if (currentIncoming == incomingConf) {
            TeleIncomingNotifier.getInstance().dismiss(incomingConf);
        }
    }

    static final class ManagerHolder {
        private static final TeleIncomingManager INSTANCE = new TeleIncomingManager();

        private ManagerHolder() {
        }
    }
}

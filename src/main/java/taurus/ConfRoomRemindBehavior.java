/*
 * Reacts to in-call system messages and statistics changes by showing conference-room dialogs on
 * whichever activity is in the foreground. setSession registers this object as a change listener
 * on the session's statistics. It also registers an inner event handler when the session has a
 * SessionEventRegistry, and markReady removes both registrations. Events of type 1 query a
 * filtered room list and then show a purchase tip, while type 2 holds a ReleaseGuard token while
 * the time-end dialog is open. A blank "license" value during a running call shows an
 * upgrade-success dialog.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.dingtalk.telebase.models.ConfRoomObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.List;

/**
 * 通话过程中的事件处理
 */
public class ConfRoomRemindBehavior extends BaseConfBehavior implements PropertyStore.ValueChangeListener {



    /**
     * Set by setSession and null until then, which is why markReady and onValueChanged check it
     * before use.
     */
    private IConfSession session27;

    class ConfEventHandler implements SessionEventRegistry.SessionEventListener {

        /**
         * 处理通话中的事件
         */
        @Override
        public void onSessionEvent(final SystemMessage message) {
            if (message == null) {
                return;
            }

            // Only types 1 and 2 get past this point; any other message is dropped before the
            // foreground activity is looked up.
            if (!isHandledType(message)) {
                return;
            }

            // This activity is captured once and shown the dialogs, but the purchase dialog's
            // button actions look up the foreground activity again when they are pressed.
            final Activity activity = getForegroundActivity();
            if (activity == null) {
                return;
            }

            if (message.type == 1) {
                // The filter keeps only rooms that are not free, so the success list holds paid
                // rooms; a failed query shows nothing.
                ConfRoomHelper.queryRoomBookListFiltered(new ResultCallback<List<ConfRoomObject>>() {
                    @Override
                    public void onSuccess(List<ConfRoomObject> conferenceRoomObjects) {
                        // The second action is null when the filtered list is empty, so only one
                        // action is offered; with one or more paid rooms both actions are passed.
                        ConfRoomDialogs.showPurchaseTipDialog(activity, new Runnable() {
                            @Override
                            public void run() {
                                // Both purchase actions return early when isReady() is true, so a
                                // press after the controller is marked ready opens nothing.
                                if (isReady()) {
                                    return;
                                }
                                ConfRoomHelper.openRoomForSession(getForegroundActivity(), ConfEngine.getInstance().getCurrentSession());
                            }
                        }, CollectionUtils4.isEmpty(conferenceRoomObjects) ? null : new Runnable() {
                            @Override
                            public void run() {
                                if (isReady()) {
                                    return;
                                }
                                ConfRoomHelper.openChooseCloudRoom(getForegroundActivity(), ConfEngine.getInstance().getCurrentSession());
                            }
                        });
                    }

                    @Override
                    public void onFailure(CallResult callResult) {
                        // noop
                    }
                }, new Filter3() {
                    @Override
                    public boolean filter(Object o) {
                        ConfRoomObject confRoomObject = (ConfRoomObject) o;
                        // Null entries are excluded from the room list.
                        if (confRoomObject == null) {
                            return false;
                        }
                        return !confRoomObject.free;
                    }
                });

            } else if (message.type == 2) {
                // 会议时长结束
                final ReleaseGuard releaseGuard = ReleaseGuard.get(session27);
                // Without a guard for this session no time-end dialog is shown at all.
                if (releaseGuard == null) {
                    return;
                }
                // The token is released only by the second runnable given to the time-end dialog.
                final ReleaseGuard.Token token = releaseGuard.acquire("conf time end dialog");

                ConfRoomDialogs.showTimeEndDialog(activity, new Runnable() {
                    @Override
                    public void run() {
                        ConfRoomHelper.openRoomForSession(activity, session27);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        token.release();
                    }
                });
            }
        }

        private boolean isHandledType(SystemMessage event) {
            if (event == null) {
                return false;
            }
            boolean inList = event.type == 1
                    || event.type == 2;
            return inList;
        }
    }

    private ConfEventHandler eventHandler;

    @Override
    public void setSession(IConfSession session) {
        super.setSession(session);

        this.session27 = session;
        // The session must be non-null: getStatistics is called on it directly.
        session27.getStatistics().addChangeListener(this);

        SessionEventRegistry sessionEventRegistry = session27.getComponent(SessionEventRegistry.class);
        // Without a registry the statistics listener stays registered but no event handler is
        // created, so eventHandler remains null.
        if (sessionEventRegistry == null) {
            return;
        }
        eventHandler = new ConfEventHandler();
        sessionEventRegistry.addListener(eventHandler);
    }

    @Override
    public void markReady() {
        super.markReady();

        if (session27 == null) {
            return;
        }

        SessionEventRegistry sessionEventRegistry = session27.getComponent(SessionEventRegistry.class);
        if (sessionEventRegistry != null) {
            // Both registrations made in setSession are undone here, so events and value changes
            // stop reaching this object after markReady.
            sessionEventRegistry.removeListener(eventHandler);
        }

        session27.getStatistics().removeChangeListener(this);
    }

    @Override
    public void onValueChanged(String key, String beforeValue, String afterValue) {
        if (session27 == null) {
            return;
        }

        // Value changes are ignored unless the session is in the Running state.
        if (session27.getState() != IConfSession.ConfState.Running) {
            // 没在会议中，忽略
            return;
        }

        if (!StringUtils3.equalsSafe(key, "license")) {
            return;
        }

        // Only a blank new "license" value shows the dialog; for example, a change from "x" to ""
        // shows it, and any non-blank value returns here.
        if (!StringUtils3.isBlank(afterValue)) {
            return;
        }

        Activity activity = getForegroundActivity();
        ConfRoomDialogs.showUpgradeSuccessDialog(activity, null);
    }

    /**
     * Returns the lifecycle monitor's top foreground activity, or null when the "LIFECYCLE"
     * artifact is not available.
     */
    private Activity getForegroundActivity() {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (lifecycleMonitor == null) {
            return null;
        }

        return lifecycleMonitor.getForegroundTopActivity();
    }
}

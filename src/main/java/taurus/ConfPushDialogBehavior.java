/*
 * Sends session system messages from SessionEventRegistry to one of three renderers, and stops the
 * terminate countdown when the purchased maximum duration grows. The renderer is fixed when the
 * inner listener is built. A ConfSessionHost is used when the push-resolve switch is on, otherwise
 * the legacy handler when the countdown switch is on, otherwise a simple dialog shown once per
 * session. Duplicate checks keep their state in session statistics: a marker object under
 * push_notification for messages without an id, and a set of message ids already shown. When
 * privilege-info updates are enabled it also listens for function-detail changes, and markReady
 * removes both listeners.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziFunctionDetailModel;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction;
import com.alibaba.android.teleconf.mozi.dialog.ConfPushNotificationDialog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfPushDialogBehavior extends BaseConfBehavior implements ConfBusinessService.FunctionDetailListener {
    private static final String TAG = "ConfPushNotificationBehavior";
    private boolean useLegacyPush = false;
    private boolean supportsFuaPush = false;
    private ConfPushEventListener pushListener;
    private IConfSession session;

    @Override
    public void setSession(IConfSession session) {
        super.setSession(session);
        this.session = session;
        // Both gray switches are read once, here, and the behavior does not see later changes to
        // them.
        useLegacyPush = GrayUtils.INSTANCE.isCountDownEnabled(this.session);
        supportsFuaPush = GrayFeatures.isPrivilegeInfoUpdateEnabled(this.session);
        // A session without a SessionEventRegistry leaves pushListener null, and no system
        // messages are handled.
        SessionEventRegistry manager = this.session.getComponent(SessionEventRegistry.class);
        if (manager != null) {
            pushListener = new ConfPushEventListener();
            manager.addListener(pushListener);
        }
        if (supportsFuaPush) {
            ConfBusinessService bizManager = this.session.getPublishManager();
            if (bizManager != null) {
                bizManager.addFunctionListener(this);
            }
        }
    }

    @Override
    public void markReady() {
        super.markReady();
        if (session != null) {
            SessionEventRegistry manager = session.getComponent(SessionEventRegistry.class);
            if (manager != null) {
                manager.removeListener(pushListener);
            }
            if (supportsFuaPush) {
                ConfBusinessService bizManager = this.session.getPublishManager();
                if (bizManager != null) {
                    bizManager.removeFunctionListener(this);
                }
            }
        }
    }

    /**
     * Reacts only to the MaxDuration function. A null model counts as a null limit before
     * NumberConvertUtils.toLong converts it.
     */
    @Override
    public void onFunctionDetailChanged(String key, MoziFunctionDetailModel oldModel,
                                        MoziFunctionDetailModel newModel) {
        if (ConfBizFunction.MaxDuration.getKey().equals(key)) {
            long oldValue = LongParser.parse(oldModel == null ? null : oldModel.limit);
            long newValue = LongParser.parse(newModel == null ? null : newModel.limit);
            boolean isOffPeak = false;
            if (ConferenceFeatureFlags.isOffPeakConfEnabled()) {
                long oldIntervalStartTime = ConfBizUtils.getIntervalStartTime(oldModel);
                long newIntervalStartTime = ConfBizUtils.getIntervalStartTime(newModel);
                // Off-peak is detected when the new interval starts later than the old one, such
                // as an old start of 0 and a new start of 1000.
                isOffPeak = newIntervalStartTime > oldIntervalStartTime;
            }
            // A limit that rises, for example from 40 to 60, stops the countdown; an equal or
            // lower limit only logs, unless the off-peak check passed.
            if (newValue > oldValue || isOffPeak) {
                TerminateCountDownManager retryManager = TerminateCountDownManager.getInstance(this.session);
                // getInstance can return null for this session, and in that case nothing is
                // stopped.
                if (retryManager == null) {
                    return;
                }
                retryManager.stopCountDown();
            } else {
                ConfLogger.log(TAG, "onLicenseUpdate conf duration reduced or not changed");
            }
        }
    }

    // Message types 3 (push notification), 7 (popup) and 8 (toast, gray-gated) are handled.
    private boolean isNotifiable(SystemMessage msg) {
        return (msg.type == 3 ||
                msg.type == 7 ||
                (GrayFeatures.isPrivilegeInfoUpdateEnabled(this.session) && msg.type == 8));
    }

    /**
     * Built in setSession after the outer session is assigned, because its field initializer and
     * constructor read that session.
     */
    class ConfPushEventListener implements SessionEventRegistry.SessionEventListener {
        private static final String PUSH_NOTIFICATION_KEY = "push_notification";
        private static final String NOTIFIED_IDS_KEY = "notified_msg_ids";
        private static final String IGNORE_FATIGUE_KEY = "ignoreFatigueControl";
        private static final String MSG_ID_KEY = "msgId";
        private static final String CONTENT_KEY = "content";
        private static final String ATTRIBUTES_KEY = "attributes";
        private static final String CLOSE_COUNTDOWN_KEY = "closeConfCountdown";
        /**
         * Read once at construction, and this switch takes priority over useLegacyPush in
         * onSessionEvent.
         */
        private final boolean useNewPushUi = GrayUtils.INSTANCE.isPushResolveFixed(session);
        private PushSystemMessageHandler pushRenderer;

        public ConfPushEventListener() {
            if (useNewPushUi) {
                pushRenderer = new ConfSessionHost(session);
            }
        }

        @Override
        public void onSessionEvent(SystemMessage msg) {
            if (useNewPushUi) {
                pushRenderer.handleMessage(msg);
            } else if (useLegacyPush) {
                handleLegacyPush(msg);
            } else {
                showSystemDialog(msg);
            }
        }

        /**
         * Shows only type 3 messages and only the first one per session. The marker object is
         * stored after showMessage is called, whatever that call returns.
         */
        public void showSystemDialog(SystemMessage msg) {
            if (msg != null && msg.type == 3) {
                ConfLogger.log(TAG, "TYPE_PUSH_NOTIFICATION");
                Activity topActivity = TeleConfHelper.getTopActivity();
                if (topActivity == null) {
                    ConfLogger.log(TAG, "TYPE_PUSH_NOTIFICATION topActivity null!");
                    return;
                }
                AttributeStore statistics = session.getStatistics();
                if (statistics.getAttribute(PUSH_NOTIFICATION_KEY) == null) {
                    ConfPushNotificationDialog.showMessage(topActivity, session, msg.message);
                    statistics.setAttribute(PUSH_NOTIFICATION_KEY, new Object());
                }
            }
        }

        /**
         * Parses the content as JSON for ignoreFatigueControl (the string "1" means true) and
         * msgId. There are three paths. A message with no id is shown once per session, but the
         * marker is set only when the dialog reports it was shown. A message with an id that does
         * not ignore fatigue is checked against the id set and rendered by type. A message that
         * ignores fatigue is shown as a JSON object each time it arrives.
         */
        public void handleLegacyPush(SystemMessage arg) {
            if (arg == null || !isNotifiable(arg)) {
                return;
            }
            ConfLogger.log(TAG, "TYPE_PUSH_NOTIFICATION");
            String id = null;
            boolean shown = false;
            JSONObject json = null;
            boolean ignore = false;
            // If the content is not valid JSON, id stays null and json stays null, so the message
            // takes the no-id path, which uses the raw content.
            try {
                json = new JSONObject(arg.message);
                ignore = "1".equals(json.optString(IGNORE_FATIGUE_KEY));
                id = json.optString(MSG_ID_KEY);
            } catch (JSONException e) {
                DDLog.b(TAG, "show JSONException: " + e.getMessage());
            }
            AttributeStore statistics = session.getStatistics();
            if (StringUtils3.isBlank(id)) {
                if (statistics.getAttribute(PUSH_NOTIFICATION_KEY) == null) {
                    shown = ConfPushNotificationDialog.showMessage(TeleConfHelper.getTopActivity(), session, arg.message);
                    if (shown) {
                        statistics.setAttribute(PUSH_NOTIFICATION_KEY, new Object());
                    }
                }
            } else if (!ignore) {
                // The set is created the first time and stored in statistics before use, so later
                // adds change the stored set directly.
                Set<String> ids = (Set<String>) statistics.getAttribute(NOTIFIED_IDS_KEY);
                if (ids == null) {
                    ids = new HashSet<String>();
                    statistics.setAttribute(NOTIFIED_IDS_KEY, ids);
                }
                if (!ids.contains(id)) {
                    if (arg.type == 3) {
                        shown = ConfPushNotificationDialog.showMessage(TeleConfHelper.getTopActivity(), session, arg.message);
                        // json is non-null here, because reaching this branch needs a non-blank
                        // id, and the id comes only from a successful parse.
                        JSONObject attrs = json.optJSONObject(ATTRIBUTES_KEY);
                        if (attrs != null) {
                            try {
                                // A missing closeConfCountdown gives an empty string, which throws
                                // NumberFormatException and is logged. A valid value starts the
                                // countdown whether or not the dialog was shown.
                                long terminateTimes = Long.parseLong(attrs.optString(CLOSE_COUNTDOWN_KEY));
                                TerminateCountDownManager countDownManager = TerminateCountDownManager.getInstance(ConfPushDialogBehavior.this.session);
                                if (countDownManager != null) {
                                    countDownManager.startCountDown(terminateTimes);
                                }
                            } catch (NumberFormatException e) {
                                DDLog.b(TAG, "get terminateTimes exception: " + e.getMessage());
                            }
                        } else {
                            DDLog.b(TAG, StringUtils3.concat("push dialog showed = [", String.valueOf(shown), "], without attr"));
                        }
                    } else if (arg.type == 7) {
                        shown = PushNotificationPopup.show(TeleConfHelper.getTopActivity(), session, arg.message);
                    } else if (arg.type == 8) {
                        if (!GrayFeatures.isPrivilegeInfoUpdateEnabled(session)) {
                            return;
                        }
                        try {
                            String content = json.getString(CONTENT_KEY);
                            if (!TextUtils.isEmpty(content)) {
                                ToastProvider.getProvider().setSubtitle(content);
                                shown = true;
                            }
                        } catch (JSONException e) {
                            ConfLogger.log(TAG, "parse content exception");
                        }
                    } else {
                        RuntimeChecks.requireWithGrayPolicy(false, "Coding error");
                    }
                    // The id is recorded only after a successful render, so a message that failed
                    // to show is tried again when it arrives again.
                    if (shown) {
                        ids.add(id);
                    }
                }
            } else {
                // This path skips both duplicate checks, so every arrival is shown.
                ConfPushNotificationDialog.showMessageObject(TeleConfHelper.getTopActivity(), session, json);
            }
        }
    }
}

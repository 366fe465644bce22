/*
 * Decides whether conference watermarks apply and keeps the Android FLAG_SECURE window flag in
 * step with conference screen-share state. Watermark state lives on the session: the on/off value
 * is read from quality stats, and the open cause is written into session statistics only after a
 * toggle succeeds. Window security keeps a set of integer request codes as a session statistics
 * attribute, so several callers can each ask for secure mode and the flag clears only when the
 * last one withdraws. When the feature flag allows, suspendWindowSecurity and
 * restoreWindowSecurity bracket a screencast, and updateWindowSecurity reads the suspend marker
 * before it re-adds the flag.
 */
package taurus;

import android.app.Activity;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.wukong.im.Conversation;

import java.util.HashSet;
import java.util.Set;

public class ConfWatermarkHelper {
    private static final String TAG = "WatermarkUtil";
    private static final String WINDOW_SECURITY_REQUEST_SET = "window_security_request_set";
    private static final String WINDOW_SECURITY_SUSPEND = "window_security_suspend";
    private static final String GROUP_TAG_CONFIG = "groupTagConfig";
    private static final String SCENE_GROUP_CODE = "sceneGroupCode";
    private static final String SAFE_GROUP = "safeGroup";

    /**
     * A group counts as safe only when both the group tag config extension and the scene group
     * code extension equal the safe-group marker; a null conversation or either extension missing
     * gives false.
     */
    public static boolean isSafeGroup(Conversation conversation) {
        return conversation != null
                && SAFE_GROUP.equals(conversation.extension(GROUP_TAG_CONFIG))
                && SAFE_GROUP.equals(conversation.extension(SCENE_GROUP_CODE));
    }

    /**
     * The global custom watermark setting wins regardless of the activity. Otherwise only
     * activities of the base activity type can report their own flag, and any other activity,
     * including null because instanceof fails, gives false.
     */
    public static boolean isWatermarkEnabled(Activity activity) {
        boolean customWatermark = RealmInterface.getInterfaceImpl().isCustomGlobalWaterMarkEnabled();
        if (customWatermark) {
            return true;
        }
        if (activity instanceof DingtalkBaseActivity) {
            return ((DingtalkBaseActivity) activity).isEnableGlobalWaterMarker();
        }
        return false;
    }

    public static boolean isScreenShareWatermarkOn(IConfSession session) {
        // Only the exact string "1" counts as on; a missing key, "0" or a null session all give
        // false.
        return session != null && "1".equals(session.getQualityStats().get("screen_share_watermark"));
    }

    public static int getWatermarkOpenCause(IConfSession session) {
        // A null session passes an empty string, so the parser's default of 0 comes back; the same
        // default covers a missing or unparseable value.
        return LongParser.parseOrDefault(session != null ? session.getStatistics().get("watermark_open_cause") : "", 0);
    }

    /**
     * 开启/关闭屏幕共享 watermark
     */
    public static void toggleWatermark(IConfSession session, final boolean enabled, final int cause, final Callback3 callback) {
        Logger3.info("mozi_conf", TAG, "toggle watermark: " + enabled + ", cause: " + cause);

        // Only video conferences, video talks and audio conferences go on. Any other session type
        // returns without invoking the callback, so callers must not wait on it.
        if (!ConfUtils3.isInfoFlagA(session) && !ConfUtils3.isInfoFlagY(session) && !ConfUtils3.isInfoFlagZ(session)) {
            Logger3.info("mozi_conf", TAG, "ignore watermark by not videoConf or videoTalk or audioConf");
            return;
        }

        session.getComponent(ConfControlService.class).removeConfField("screen_share_watermark", enabled ? "1" : "0", new Callback3() {
            @Override
            public void onSuccess3(Object result) {
                Logger3.info("mozi_conf", TAG, "open watermark success");
                // The cause is recorded only after the request succeeds, and turning off stores
                // "0", which getWatermarkOpenCause reads back as 0. For example, enabling with
                // cause 3 stores "3".
                session.getStatistics().setAttribute("watermark_open_cause", enabled ? String.valueOf(cause) : "0");
                if (callback != null) {
                    callback.onSuccess3(result);
                }
            }

            @Override
            public void onFailure(CallResult result) {
                Logger3.info("mozi_conf", TAG, "open watermark failed: " + result);
                if (callback != null) {
                    callback.onFailure(result);
                }
            }
        });
    }

    public static void updateWindowSecurity(Activity activity, IConfSession session, int requestCode, boolean isScreenShareOn) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        if (session == null) {
            return;
        }

        // The set is created lazily and stored back on the session, so later calls mutate the same
        // instance. For example, adding codes 1 and 2 and then removing 1 leaves {2}, and the flag
        // stays set.
        Set<Integer> requestSet = (Set<Integer>) session.getStatistics().getAttribute(WINDOW_SECURITY_REQUEST_SET);
        if (requestSet == null) {
            requestSet = new HashSet<>();
            session.getStatistics().setAttribute(WINDOW_SECURITY_REQUEST_SET, requestSet);
        }
        if (isScreenShareOn) {
            requestSet.add(requestCode);
        } else {
            requestSet.remove(requestCode);
        }
        if (!requestSet.isEmpty()) {
            // With suspend-before-screencast enabled, a suspend marker of "1" keeps the flag from
            // being re-added while the screencast runs.
            if (ConferenceFeatureFlags.isSuspendWindowSecurityBeforeScreencast()) {
                if (!StringUtils3.equalsSafe(session.getStatistics().get(WINDOW_SECURITY_SUSPEND), "1")) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } else {
            // With the request set empty, the flag is cleared only if this setting is true (its
            // default is true); when it is false, the window keeps whatever flag it already has.
            boolean enableScreenRecognizer = RealmInterface.getInterfaceImpl().getSettingConfigBoolean("screen_a", true);
            if (enableScreenRecognizer) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    public static void suspendWindowSecurity(Activity activity, IConfSession session) {
        // Does nothing unless the feature flag is on. The marker is written before the flag is
        // cleared, so later updateWindowSecurity calls skip re-adding it.
        if (ConferenceFeatureFlags.isSuspendWindowSecurityBeforeScreencast()) {
            if (activity == null || activity.getWindow() == null) {
                return;
            }

            if (session != null) {
                DDLog.d(TAG, "suspendWindowSecurity");
                session.getStatistics().setAttribute(WINDOW_SECURITY_SUSPEND, "1");
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
    }

    public static void restoreWindowSecurity(Activity activity, IConfSession session) {
        if (ConferenceFeatureFlags.isSuspendWindowSecurityBeforeScreencast()) {
            if (activity == null || activity.getWindow() == null) {
                return;
            }

            if (session != null) {
                DDLog.d(TAG, "restoreWindowSecurity");
                session.getStatistics().setAttribute(WINDOW_SECURITY_SUSPEND, "0");
                boolean enableScreenRecognizer = RealmInterface.getInterfaceImpl().getSettingConfigBoolean("screen_a", true);
                // When the setting is false, the flag is re-added unconditionally, even with no
                // pending requests; otherwise it is re-added only if some request code is still
                // registered.
                if (!enableScreenRecognizer) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    return;
                }

                Set<Integer> requestSet = (Set<Integer>) session.getStatistics().getAttribute(WINDOW_SECURITY_REQUEST_SET);
                if (requestSet != null && !requestSet.isEmpty()) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }
    }
}

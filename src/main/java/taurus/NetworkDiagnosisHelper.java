/*
 * Puts a network diagnosis library behind feature flags and the main thread. Each public call
 * returns at once if its flag is off. Otherwise it reads what it needs from the session on the
 * caller's thread, then posts a runnable that initializes DiagnosisWrapper on first use and issues
 * the request. startSessionDiagnosis starts interval detection for a session and clearSession
 * stops it, both keyed by the session's local user id.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.wukong.WKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkDiagnosisHelper {

    private static final String TAG = "NetworkDiagnosisHelper";

    /**
     * Set on the first initialize; every caller in this class reaches initialize from a runnable
     * posted through ThreadDispatcher.runOnMainThread.
     */
    private static boolean initialized;

    private static final String APP_ID = "YOUR_NETWORK_DIAGNOSIS_APP_ID";

    /**
     * Package-visible entry to the one-time setup; calls after the first do nothing.
     */
    static void ensureReady() {
        initialize();
    }

    private NetworkDiagnosisHelper() {}

    public static void startDiagnosis(final String host, final String extParams) {
        // Unlike the session calls, this one needs no session; host and extParams go straight to
        // startMtr.
        if (true == ConferenceFeatureFlags.isNetworkDiagnosisV10()) {
            ThreadDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ensureReady();
                    DiagnosisWrapper.getInstance().startMtr(null, host, 30, 1, 10, 1000, extParams, null);
                }
            });
        }
    }

    public static void sendEvent(final String key, final String value) {
        // Gated by the push flag rather than the diagnosis flag used everywhere else.
        if (true == ConferenceFeatureFlags.isNetworkDiagnosisPushV10()) {
            ThreadDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ensureReady();
                    DiagnosisWrapper.getInstance().handleMessage(null, key, value);
                }
            });
        }
    }

    public static void startSessionDiagnosis(IConfSession session, final Object callback) {
        if (true == ConferenceFeatureFlags.isNetworkDiagnosisV10()) {
            if (session == null) {
                return;
            }
            // Session values are read before posting, and the runnable uses these captured values.
            final int yunsuIntervalMs = getYunsuIntervalMs(session);
            final String roomId = session.getLocalUserId();
            final String serverAddress = ConfUtils3.getFirstIceServer(session);
            final String param = session.getConfCode();
            ThreadDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ensureReady();
                    DiagnosisWrapper.getInstance().startIntervalDetection(yunsuIntervalMs, roomId, serverAddress, param, callback);
                }
            });
        }
    }

    public static void clearSession(final IConfSession session) {
        if (true == ConferenceFeatureFlags.isNetworkDiagnosisV10()) {
            if (session == null) {
                return;
            }
            final String roomId = session.getLocalUserId();
            ThreadDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ensureReady();
                    // Stops the detection started for the same local user id.
                    DiagnosisWrapper.getInstance().stopIntervalDetection(roomId);
                }
            });
        }
    }

    public static void sendSessionEvent(IConfSession session, final Object event) {
        if (true == ConferenceFeatureFlags.isNetworkDiagnosisV10()) {
            if (session == null) {
                return;
            }

            final String roomId = session.getLocalUserId();
            final String serverAddress = ConfUtils3.getFirstIceServer(session);
            final String param = session.getConfCode();
            ThreadDispatcher.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ensureReady();
                    // One-off detection for the given event, using the same room, server and
                    // parameter that interval detection uses.
                    DiagnosisWrapper.getInstance().triggerDetection(roomId, serverAddress, param, event);
                }
            });
        }
    }

    private static void initialize() {
        if (true == initialized) {
            return;
        }

        initialized = true;

        // Hands over the logger, the app id and the device id from WKManager before any other
        // DiagnosisWrapper call runs.
        DiagnosisWrapper.getInstance().init(
                new DiagnosisWrapper.DiagnosisLogger() {
                    @Override
                    public void log(String s, String s1) {
                        // Library log lines are forwarded only while the log flag is on.
                        if (ConferenceFeatureFlags.isNetworkDiagnosisLogV10()) {
                            Logger3.log("mozi_conf", s, s1);
                        }
                    }

                    @Override
                    public void report2(final Object json, final String reportTag) {
                        ThreadDispatcher.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, String> kv = new HashMap<>();
                                // The tag is put first, so a key of the same name in the JSON
                                // overwrites it; a json that is not a String adds nothing.
                                kv.put("network_diagnosis", reportTag);
                                if (json instanceof String) {
                                    kv.putAll(JsonUtils.jsonStringToMap((String) json));
                                }
                                HolmesReporter.INSTANCE.reportNetworkEvent("network_diagnosis", kv);
                            }
                        });
                    }
                },
                APP_ID,
                WKManager.getDeviceId(AppContextHolder.get().getContext())
        );
    }

    private static int getYunsuIntervalMs(IConfSession session) {
        if (session == null) {
            return -1;
        }
        // The session config property wins when it converts to a positive value; -1 is the default
        // passed to the conversion.
        int yunsuIntervalMs = ConvertUtil2.toInt(session.getSessionConfig().getPropertyString(SessionConfig.GrayKey.NETWORK_DIAGNOSIS_YUNSU_INTERVAL_MS), -1);
        if (yunsuIntervalMs > 0) {
            return yunsuIntervalMs;
        }

        // Otherwise the owner id is read as a JSON object; for example,
        // {"statsConfig":{"yunsuIntervalMs":5000}} gives 5000.
        String ownerId = session.getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return  yunsuIntervalMs;
        }

        try {
            JSONObject careOwner = new JSONObject(ownerId);
            JSONObject statsConfig = careOwner.optJSONObject("statsConfig");
            // With statsConfig present, its value is returned as is, which is -1 when the key is
            // missing. Without statsConfig, the earlier config value, zero or negative, is
            // returned.
            if (statsConfig != null) {
                yunsuIntervalMs = statsConfig.optInt("yunsuIntervalMs", -1);
                return yunsuIntervalMs;
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and falls through to the earlier config value.
            DDLog.printThrowable(TAG, e);
        }
        return yunsuIntervalMs;
    }
}

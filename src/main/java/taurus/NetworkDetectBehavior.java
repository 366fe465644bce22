/*
 * Hooks network diagnostics onto the conference lifecycle behind feature flags. onStart starts
 * interval diagnosis for the session; markReady may run a one-off network performance probe and
 * then stops that diagnosis.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;

public class NetworkDetectBehavior extends BaseConfBehavior {

    private static final String TAG = "McsNetworkDetectBehavior";
    /**
     * Kept so both lifecycle callbacks pass the same session to NetworkDiagnosisHelper.
     */
    private IConfSession confSession;

    @Override
    public void setSession(IConfSession session) {
        super.setSession(session);
        confSession = session;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (true == ConferenceFeatureFlags.isNetworkDiagnosisV10()) {
            // The null callback means no diagnosis result comes back to this class.
            NetworkDiagnosisHelper.startSessionDiagnosis(confSession, null);
        }
    }

    @Override
    public void markReady() {
        super.markReady();
        if (ConferenceFeatureFlags.isDetectNetworkAfterConfEnd()) {
            final NetworkPerformanceDetector.DetectConfig config = NetworkDetectConfig.buildConfig();
            // The probe settings come from NetworkDetectConfig; the result is only logged.
            NetworkPerformanceDetector.getInstance().detect(AppContextHolder.get().getContext(), config,
                    new NetworkPerformanceDetector.PerformanceCallback() {
                @Override
                public void onResult(NetworkPerformanceDetector.NetworkPerformance result) {
                    DDLog.d(TAG, "detect network after conf end: " + result);
                }
            });
        }
        if (true == ConferenceFeatureFlags.isNetworkDiagnosisV10()) {
            // Stops the interval detection keyed by this session's local user id.
            NetworkDiagnosisHelper.clearSession(confSession);
        }
    }

}

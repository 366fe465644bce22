/*
 * Singleton facade over the netspeed Diagnosis library. init installs a logger adapter and then
 * initialises the library with the app credentials. The remaining methods forward MTR runs,
 * message handling, and interval or one-off detections to Diagnosis, wrapping their callbacks
 * where needed.
 */
package taurus;

import com.alibaba.netspeed.network.DetectCallback;
import com.alibaba.netspeed.network.Diagnosis;
import com.alibaba.netspeed.network.IntervalDetectionConfig;
import com.alibaba.netspeed.network.Logger;
import com.alibaba.netspeed.network.MtrConfig;

public class DiagnosisWrapper {
    /**
     * Read on every library log call, so a later init swaps the sink, and a null logger silently
     * drops messages.
     */
    private DiagnosisLogger l;

    static class DiagnosisHolder {
        private static final DiagnosisWrapper INSTANCE = new DiagnosisWrapper();

        private DiagnosisHolder() {
        }
    }

    public interface DiagnosisLogger {
        void log(String tag, String log);

        void report2(Object reportTag, String content);
    }

    public interface MtrCallback {
        void onComplete(String result);
    }

    private DiagnosisWrapper() {

    }

    public static DiagnosisWrapper getInstance() {
        return DiagnosisHolder.INSTANCE;
    }

    public void init(DiagnosisLogger diagnosisLogger, String appKey, String appSecret) {
        l = diagnosisLogger;
        // All four log levels collapse into DiagnosisLogger.log with no level information; only
        // report is routed to report2. The adapter is registered before Diagnosis.init runs.
        com.alibaba.netspeed.network.Diagnosis.registerLogger(null, new Logger() {
            @Override
            public void debug(String tag, String log) {
                if (l != null) {
                    l.log(tag, log);
                }
            }

            @Override
            public void info(String tag, String log) {
                if (l != null) {
                    l.log(tag, log);
                }
            }

            @Override
            public void warm(String tag, String log) {
                if (l != null) {
                    l.log(tag, log);
                }
            }

            @Override
            public void error(String tag, String log) {
                if (l != null) {
                    l.log(tag, log);
                }
            }

            @Override
            public void report(Object reportTag, String content) {
                if (l != null) {
                    l.report2(reportTag, content);
                }
            }
        });
        com.alibaba.netspeed.network.Diagnosis.init(appKey, appSecret, null);
    }

    public void startMtr(String bizId, String destinationId, int maxHops, int timeoutMs, int pingTimeout, int intervalMs, Object context, MtrCallback callback) {
        // The callback receives only mtrInfo; healthCode is discarded and complete always returns
        // 0. A null callback still starts the MTR run.
        com.alibaba.netspeed.network.Diagnosis.startMtr(new MtrConfig(bizId, destinationId, maxHops, timeoutMs, pingTimeout, intervalMs, new DetectCallback() {
            @Override
            public int complete(Object healthCode, String mtrInfo) {
                if (callback != null) {
                    callback.onComplete(mtrInfo);
                }
                return 0;
            }
        }, context));
    }

    public void handleMessage(Object message, String destUrl, String host) {
        com.alibaba.netspeed.network.Diagnosis.handleMessage(message, destUrl, host);
    }

    public void startIntervalDetection(int lookForwardStep, String bizId, String destinationId, String networkType, Object context) {
        // Passes a fixed 0 in the slot after networkType, as triggerDetection also does.
        com.alibaba.netspeed.network.Diagnosis.startIntervalDetection(new IntervalDetectionConfig(lookForwardStep, bizId, destinationId, networkType, 0, context));
    }

    public void stopIntervalDetection(String detTaskId) {
        com.alibaba.netspeed.network.Diagnosis.stopIntervalDetection(detTaskId);
    }

    public void triggerDetection(String bizId, String destinationId, String networkType, Object context) {
        com.alibaba.netspeed.network.Diagnosis.triggerDetection(bizId, destinationId, networkType, 0, context);
    }
}

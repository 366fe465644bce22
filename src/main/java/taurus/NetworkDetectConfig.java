/*
 * Builds the network probe settings from common configuration, each field falling back to the
 * value DetectConfig already holds when the key is absent.
 */
package taurus;

public class NetworkDetectConfig {

    public static NetworkPerformanceDetector.DetectConfig buildConfig() {
        NetworkPerformanceDetector.DetectConfig config = new NetworkPerformanceDetector.DetectConfig();
        // The fallbacks are the field values of a freshly made DetectConfig.
        config.host = CommonConfigManager.INSTANCE.getString("network_detect_url", config.host);
        config.timeoutMs = CommonConfigManager.INSTANCE.getLong("network_detect_timeout", config.timeoutMs);
        config.rttThresholdMs = CommonConfigManager.INSTANCE.getLong("network_detect_weak_rtt", config.rttThresholdMs);
        config.waitTimeMs = CommonConfigManager.INSTANCE.getLong("network_detect_wait_time", config.waitTimeMs);
        config.maxTtl = CommonConfigManager.INSTANCE.getInt("network_detect_max_ttl", config.maxTtl);
        return config;
    }

}

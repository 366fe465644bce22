/*
 * Thin facade over PerformanceMode: PerfConfigBuilder forwards each enable/disable call to a
 * PerformanceMode.Policy.PolicyBuilder, build() wraps the resulting Policy in a PerfConfig, and
 * enable() hands that Policy to PerformanceMode.setPolicy. Callers chain builder calls, build
 * once, then pass the PerfConfig to enable, as OlympicInitializer does with enableAll().
 */
package taurus;

import android.util.Log;

import java.util.Locale;

public class PerfCompat {

    private static final String TAG = "OlympicPerfCompat";
    private static final String unsupportedMessageFormat = "%s:%s is not supported";

    /**
     * A null config throws NullPointerException here before PerformanceMode is reached.
     */
    public static void enable(PerfConfig config) {
        PerformanceMode.setPolicy(config.config);
    }

    private static void logUnsupported(String feature, String configName) {
        // Locale.US keeps the text independent of the device locale; feature "Bitmap" with config
        // "X" gives "Bitmap:X is not supported".
        Log.d(TAG, String.format(Locale.US, unsupportedMessageFormat, feature, configName));
    }


    public static class PerfConfig {

        /**
         * The Policy produced by the builder; final and read only by enable.
         */
        private final PerformanceMode.Policy config;

        public PerfConfig(PerformanceMode.Policy config) {
            this.config = config;
        }

        public static final class PerfConfigBuilder {
            /**
             * Package-private and mutable: every method below changes this one delegate, so a
             * PerfConfigBuilder reflects all calls made on it so far.
             */
            PerformanceMode.Policy.PolicyBuilder builder;

            public PerfConfigBuilder() {
                builder = new PerformanceMode.Policy.PolicyBuilder();
            }

            /**
             * Starts from an existing Policy instead of the delegate's defaults, so a few toggles
             * can adjust a preset.
             */
            public PerfConfigBuilder(PerformanceMode.Policy preset) {
                builder = new PerformanceMode.Policy.PolicyBuilder(preset);
            }

            /**
             * Each toggle forwards to the delegate and returns this so calls can be chained.
             */
            public PerfConfigBuilder enableBitmap() {
                builder.enableBitmap();
                return this;
            }

            public PerfConfigBuilder disableBitmap() {
                builder.disableBitmap();
                return this;
            }

            public PerfConfigBuilder enableTym() {
                builder.enableTask();
                return this;
            }

            public PerfConfigBuilder disableTym() {
                builder.disableTask();
                return this;
            }

            public PerfConfigBuilder enableSharedPrefs() {
                builder.enableSharedPrefs();
                return this;
            }

            public PerfConfigBuilder disableSharedPrefs() {
                builder.disableSharedPrefs();
                return this;
            }

            public PerfConfigBuilder enableSlowCall() {
                builder.enableSlowCall();
                return this;
            }

            public PerfConfigBuilder disableSlowCall() {
                builder.disableSlowCall();
                return this;
            }

            public PerfConfigBuilder enableActivityLeak() {
                builder.enableActivityLeak();
                return this;
            }

            public PerfConfigBuilder disableActivityLeak() {
                builder.disableActivityLeak();
                return this;
            }

            public PerfConfigBuilder enableMultiReceiver() {
                builder.enableMultiReceiver();
                return this;
            }

            public PerfConfigBuilder disableMultiReceiver() {
                builder.disableMultiReceiver();
                return this;
            }

            public PerfConfigBuilder enableMultiService() {
                builder.enableMultiService();
                return this;
            }

            public PerfConfigBuilder disableMultiService() {
                builder.disableMultiService();
                return this;
            }

            public PerfConfigBuilder enableMainBlocked() {
                builder.enableMainBlocked();
                return this;
            }

            public PerfConfigBuilder disableMainBlocked() {
                builder.disableMainBlocked();
                return this;
            }

            /**
             * Switches on every feature at once; OlympicInitializer uses this before build().
             */
            public PerfConfigBuilder enableAll() {
                builder.enableAll();
                return this;
            }

            public PerfConfigBuilder disableAll() {
                builder.disableAll();
                return this;
            }

            /**
             * Unlike the feature toggles, the three violation options (throw, dialog, log) have no
             * disabling counterpart here.
             */
            public PerfConfigBuilder enableThrowViolation() {
                builder.enableThrowViolation();
                return this;
            }

            public PerfConfigBuilder enableShowDialog() {
                builder.enableShowDialog();
                return this;
            }

            public PerfConfigBuilder enableLogViolation() {
                builder.enableLogViolation();
                return this;
            }

            /**
             * Can be called more than once; each call wraps whatever the delegate builds from its
             * current settings.
             */
            public PerfConfig build() {
                return new PerfConfig(builder.build());
            }
        }
    }
}

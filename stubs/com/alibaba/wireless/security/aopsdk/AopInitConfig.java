/*
 * Stand-in for the maker's privacy AOP SDK: its start-up settings.
 */
package com.alibaba.wireless.security.aopsdk;

public class AopInitConfig {

    public final boolean fetchConfig;
    public final float initialSampleRate;
    public final boolean reportSnapshot;
    public final boolean debug;

    AopInitConfig(Builder builder) {
        fetchConfig = builder.fetchConfig;
        initialSampleRate = builder.initialSampleRate;
        reportSnapshot = builder.reportSnapshot;
        debug = builder.debug;
    }

    public static class Builder {
        private boolean fetchConfig = true;
        private float initialSampleRate;
        private boolean reportSnapshot = true;
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setFetchConfig(boolean fetchConfig) {
            this.fetchConfig = fetchConfig;
            return this;
        }

        public Builder setInitialSampleRate(float rate) {
            this.initialSampleRate = rate;
            return this;
        }

        public Builder reportSnapshot(boolean report) {
            this.reportSnapshot = report;
            return this;
        }

        public AopInitConfig build() {
            return new AopInitConfig(this);
        }
    }
}

/*
 * Carries the choices for subscribing to a remote stream: whether audio and video are wanted, the
 * target resolution level, and the layer, simulcast, bitrate and config settings.
 */
package com.alibaba.android.mozisdk.conf;

import taurus.StreamCursor;

public class SubscribeOption {
    public boolean audioEnabled;
    public boolean videoEnabled;
    public int[] layers;
    public ResolutionLevel resolution;
    public boolean useSimulcast;
    public int bitrate;
    public StreamCursor config;

    /**
     * Both constructors set resolution to High. layers and config stay null, useSimulcast false
     * and bitrate 0 unless assigned.
     */
    public SubscribeOption() {
        audioEnabled = true;
        videoEnabled = true;
        resolution = ResolutionLevel.High;
    }

    public SubscribeOption(boolean audioEnable, boolean videoEnable) {
        this.audioEnabled = audioEnable;
        this.videoEnabled = videoEnable;
        this.resolution = ResolutionLevel.High;
    }

    public static enum ResolutionLevel {
        High, Middle, Low, Undefined;

        private ResolutionLevel() {
        }

        /**
         * Maps "max" to High, "median" to Middle and "min" to Low. The hash test only narrows the
         * choice and equals makes the final decision. c starts at 65535, outside 0 to 2, so null,
         * any other string, or a different letter case gives Undefined.
         */
        public static ResolutionLevel parse(String value) {
            if (value == null) {
                return Undefined;
            }
            char c = 65535;
            int hashCode = value.hashCode();
            if (hashCode != -1078031094) {
                if (hashCode != 107876) {
                    if (hashCode == 108114 && value.equals("min")) {
                        c = 2;
                    }
                } else if (value.equals("max")) {
                    c = 0;
                }
            } else if (value.equals("median")) {
                c = 1;
            }
            if (c == 0) {
                return High;
            }
            if (c != 1) {
                return c != 2 ? Undefined : Low;
            }
            return Middle;
        }
    }
}

/*
 * Stand-in for the media engine's (WebRTC fork) codec event hook, which no registry serves: codec
 * events (what happened, which format, why) go to the monitor the app sets.
 */
package org.webrtc.mozi;

public final class CodecMonitorHelper {

    public interface CodecMonitor {
        void encoderEvent(String codecEvent, String codecFormat, String codecCause);

        void decoderEvent(String codecEvent, String codecFormat, String codecCause);
    }

    private static volatile CodecMonitor sMonitor;

    private CodecMonitorHelper() {
    }

    public static void set(CodecMonitor monitor) {
        sMonitor = monitor;
    }

    public static void encoderEvent(String codecEvent, String codecFormat, String codecCause) {
        CodecMonitor monitor = sMonitor;
        if (monitor != null) {
            monitor.encoderEvent(codecEvent, codecFormat, codecCause);
        }
    }

    public static void decoderEvent(String codecEvent, String codecFormat, String codecCause) {
        CodecMonitor monitor = sMonitor;
        if (monitor != null) {
            monitor.decoderEvent(codecEvent, codecFormat, codecCause);
        }
    }
}

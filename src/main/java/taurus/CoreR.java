/*
 * The app's resource ids (R) under the name CoreR, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class CoreR {

    private CoreR() {
    }

    public static final class id {

        private id() {
        }

        public static final int cpu_usage = R.id.cpu_usage;
        public static final int fd_count = R.id.fd_count;
        public static final int memory_usage_jvm = R.id.memory_usage_jvm;
        public static final int memory_usage_native = R.id.memory_usage_native;
        public static final int process_name = R.id.process_name;
        public static final int thread_count = R.id.thread_count;
        public static final int webrtc_usage_egl = R.id.webrtc_usage_egl;
        public static final int webrtc_usage_hw_dec = R.id.webrtc_usage_hw_dec;
        public static final int webrtc_usage_hw_enc = R.id.webrtc_usage_hw_enc;
        public static final int webrtc_usage_pc = R.id.webrtc_usage_pc;
    }

    public static final class layout {

        private layout() {
        }

        public static final int telesaascore_layout_dev_performance_info = R.layout.telesaascore_layout_dev_performance_info;
    }
}

/*
 * ANR monitor settings, made with its Builder: debug mode, which detectors run, the native methods to
 * ignore, and the hooks the monitor calls back (abort, native library loading, memory state).
 */
package taurus;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AnrMonitorConfig {
    public final boolean debug;
    public final boolean lostThreadDetect;
    public final boolean barrierLeakDetect;
    public final Set<ThreadMethodPair> ignoredNativeMethods;
    public final AbortListener abortListener;
    public final LibraryLoader libraryLoader;
    public final MemoryStateProvider memoryStateProvider;

    private AnrMonitorConfig(Builder b) {
        debug = b.debug;
        lostThreadDetect = b.lostThreadDetect;
        barrierLeakDetect = b.barrierLeakDetect;
        ignoredNativeMethods = Collections.unmodifiableSet(new HashSet<>(b.ignoredNativeMethods));
        abortListener = b.abortListener;
        libraryLoader = b.libraryLoader;
        memoryStateProvider = b.memoryStateProvider;
    }

    public static class Builder {
        private boolean debug;
        private boolean lostThreadDetect;
        private boolean barrierLeakDetect;
        private Set<ThreadMethodPair> ignoredNativeMethods = new HashSet<>();
        private AbortListener abortListener;
        private LibraryLoader libraryLoader;
        private MemoryStateProvider memoryStateProvider;

        public static Builder create() {
            return new Builder();
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder enableLostThreadDetect(boolean enable) {
            this.lostThreadDetect = enable;
            return this;
        }

        public Builder enableBarrierLeakDetect(boolean enable) {
            this.barrierLeakDetect = enable;
            return this;
        }

        public Builder setIgnoredNativeMethods(Set<ThreadMethodPair> pairs) {
            this.ignoredNativeMethods = pairs != null ? pairs : new HashSet<ThreadMethodPair>();
            return this;
        }

        public Builder setAbortListener(AbortListener listener) {
            this.abortListener = listener;
            return this;
        }

        public Builder setLibraryLoader(LibraryLoader loader) {
            this.libraryLoader = loader;
            return this;
        }

        public Builder setMemoryStateProvider(MemoryStateProvider provider) {
            this.memoryStateProvider = provider;
            return this;
        }

        public AnrMonitorConfig build() {
            return new AnrMonitorConfig(this);
        }
    }
}

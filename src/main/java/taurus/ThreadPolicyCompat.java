/*
 * Builds android.os.StrictMode thread policies across Android versions without calling builder
 * methods that the running platform lacks. ThreadPolicyBuilder picks one of three nested
 * implementations by SDK level when it is constructed, forwards each chained call to it, and build
 * returns an opaque ThreadPolicyWrapper that apply installs on the current thread.
 * ThreadPolicyBase forwards the options every supported level has and only logs the newer ones,
 * while ThreadPolicyM and ThreadPolicyO override just the options their own level adds. Every
 * built policy also carries the drop-box penalty.
 */
package taurus;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.util.Locale;

public final class ThreadPolicyCompat {

    private final static String TAG = "OlympicThreadCompat";

    /**
     * Filled with the policy kind and the option name, which gives a line such as
     * "ThreadPolicy:Unbuffered IO is not supported".
     */
    private final static String TAG_FORMAT = "%s:%s is not supported";

    private ThreadPolicyCompat() {
    }

    /**
     * StrictMode.setThreadPolicy applies only to the calling thread, so call this on each thread
     * the policy should cover.
     */
    public static void apply(ThreadPolicyWrapper wrapper) {
        android.os.StrictMode.setThreadPolicy(wrapper.policy);
    }

    private static void logUnsupported(String type, String detail) {
        Log.d(TAG, String.format(Locale.US, TAG_FORMAT, type, detail));
    }

    /**
     * Holds one built policy. Its constructor is private, so instances come only from
     * ThreadPolicyBuilder.build.
     */
    public final static class ThreadPolicyWrapper {

        private final StrictMode.ThreadPolicy policy;

        private ThreadPolicyWrapper(StrictMode.ThreadPolicy policy) {
            this.policy = policy;
        }

        /**
         * Shared base for all SDK levels. It forwards to a real StrictMode builder, and for
         * methods that are absent below API 23 it logs instead of calling them.
         */
        static class ThreadPolicyBase implements ThreadPolicyOps {

            static {
                new CompatInitializer().init();
            }

            /**
             * Package-private so the subclasses can call their newer-API methods on the same
             * builder.
             */
            final StrictMode.ThreadPolicy.Builder builder;

            ThreadPolicyBase() {
                this.builder = new StrictMode.ThreadPolicy.Builder();
            }

            /**
             * Copies the existing policy's settings as the starting point for further calls.
             */
            ThreadPolicyBase(StrictMode.ThreadPolicy policy) {
                this.builder = new StrictMode.ThreadPolicy.Builder(policy);
            }

            @Override
            public void detectCustomSlowCalls() {
                builder.detectCustomSlowCalls();
            }

            @Override
            public void penaltyDeathOnNetwork() {
                builder.penaltyDeathOnNetwork();
            }

            @Override
            public void penaltyFlashScreen() {
                builder.penaltyFlashScreen();
            }

            @Override
            public void permitCustomSlowCalls() {
                builder.permitCustomSlowCalls();
            }

            @Override
            public ThreadPolicyWrapper buildPolicy() {
                builder.penaltyDropBox();
                return new ThreadPolicyWrapper(builder.build());
            }

            @Override
            public void detectAll() {
                builder.detectAll();
            }

            @Override
            public void detectDiskReads() {
                builder.detectDiskReads();
            }

            @Override
            public void detectDiskWrites() {
                builder.detectDiskWrites();
            }

            @Override
            public void detectNetwork() {
                builder.detectNetwork();
            }

            @Override
            public void penaltyDeath() {
                builder.penaltyDeath();
            }

            @Override
            public void penaltyDialog() {
                builder.penaltyDialog();
            }

            @Override
            public void penaltyDropBox() {
                builder.penaltyDropBox();
            }

            @Override
            public void penaltyLog() {
                builder.penaltyLog();
            }

            @Override
            public void permitAll() {
                builder.permitAll();
            }

            @Override
            public void permitDiskReads() {
                builder.permitDiskReads();
            }

            @Override
            public void permitDiskWrites() {
                builder.permitDiskWrites();
            }

            @Override
            public void permitNetwork() {
                builder.permitNetwork();
            }

            /**
             * Below API 23 this option cannot be expressed, so the request is only logged and the
             * built policy leaves it out.
             */
            @Override
            public void detectResourceMismatches() {
                logUnsupported(TAG_NAME, "Resource mismatches");
            }

            @Override
            public void permitResourceMismatches() {
                logUnsupported(TAG_NAME, "Resource mismatches");
            }

            @Override
            public void detectUnbufferedIo() {
                logUnsupported(TAG_NAME, "Unbuffered IO");
            }

            @Override
            public void permitUnbufferedIo() {
                logUnsupported(TAG_NAME, "Unbuffered IO");
            }
        }

        /**
         * Used from API 23 (M) on, and overrides only the resource-mismatch pair.
         */
        static class ThreadPolicyM extends ThreadPolicyBase {

            ThreadPolicyM() {
                super();
            }

            ThreadPolicyM(StrictMode.ThreadPolicy policy) {
                super(policy);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void detectResourceMismatches() {
                builder.detectResourceMismatches();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void permitResourceMismatches() {
                builder.permitResourceMismatches();
            }
        }

        /**
         * Used from API 26 (O) on; it inherits the M overrides and adds the unbuffered IO pair.
         */
        static class ThreadPolicyO extends ThreadPolicyM {

            ThreadPolicyO() {
                super();
            }

            ThreadPolicyO(StrictMode.ThreadPolicy policy) {
                super(policy);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.O)
            public void detectUnbufferedIo() {
                builder.detectUnbufferedIo();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.O)
            public void permitUnbufferedIo() {
                builder.permitUnbufferedIo();
            }
        }

        /**
         * The contract shared by the three SDK-specific classes; TAG_NAME names the policy kind in
         * the log lines for unsupported options.
         */
        interface ThreadPolicyOps {

            String TAG_NAME = "ThreadPolicy";

            void detectCustomSlowCalls();

            void penaltyDeathOnNetwork();

            void penaltyFlashScreen();

            void permitCustomSlowCalls();

            ThreadPolicyWrapper buildPolicy();

            void detectAll();

            void detectDiskReads();

            void detectDiskWrites();

            void detectNetwork();

            void penaltyDeath();

            void penaltyDialog();

            void penaltyDropBox();

            void penaltyLog();

            void permitAll();

            void permitDiskReads();

            void permitDiskWrites();

            void permitNetwork();

            void detectResourceMismatches();

            void permitResourceMismatches();

            void detectUnbufferedIo();

            void permitUnbufferedIo();
        }

        /**
         * Public entry point whose chaining methods forward to impl and return this, so the calls
         * read like StrictMode.ThreadPolicy.Builder.
         */
        public final static class ThreadPolicyBuilder {

            private final ThreadPolicyOps impl;

            /**
             * The checks run from the newest level down, so the first match is the most capable
             * implementation. For example, on API 24 the O test fails and the M test picks
             * ThreadPolicyM.
             */
            public ThreadPolicyBuilder() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.impl = new ThreadPolicyO();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.impl = new ThreadPolicyM();
                } else {
                    this.impl = new ThreadPolicyBase();
                }
            }

            /**
             * Makes the same selection as the no-argument constructor, but starts from the given
             * policy's settings.
             */
            public ThreadPolicyBuilder(StrictMode.ThreadPolicy policy) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.impl = new ThreadPolicyO(policy);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.impl = new ThreadPolicyM(policy);
                } else {
                    this.impl = new ThreadPolicyBase(policy);
                }
            }

            /**
             * Each call builds again from the same platform builder, so a second build also
             * reflects any calls made after the first one.
             */
            public ThreadPolicyWrapper build() {
                return impl.buildPolicy();
            }

            public ThreadPolicyBuilder detectAll() {
                impl.detectAll();
                return this;
            }

            public ThreadPolicyBuilder detectCustomSlowCalls() {
                impl.detectCustomSlowCalls();
                return this;
            }

            public ThreadPolicyBuilder detectDiskReads() {
                impl.detectDiskReads();
                return this;
            }

            public ThreadPolicyBuilder detectDiskWrites() {
                impl.detectDiskWrites();
                return this;
            }

            public ThreadPolicyBuilder detectNetwork() {
                impl.detectNetwork();
                return this;
            }

            public ThreadPolicyBuilder detectResourceMismatches() {
                impl.detectResourceMismatches();
                return this;
            }

            public ThreadPolicyBuilder penaltyDeath() {
                impl.penaltyDeath();
                return this;
            }

            public ThreadPolicyBuilder penaltyDeathOnNetwork() {
                impl.penaltyDeathOnNetwork();
                return this;
            }

            public ThreadPolicyBuilder penaltyDialog() {
                impl.penaltyDialog();
                return this;
            }

            public ThreadPolicyBuilder penaltyDropBox() {
                impl.penaltyDropBox();
                return this;
            }

            public ThreadPolicyBuilder penaltyFlashScreen() {
                impl.penaltyFlashScreen();
                return this;
            }

            public ThreadPolicyBuilder penaltyLog() {
                impl.penaltyLog();
                return this;
            }

            public ThreadPolicyBuilder permitAll() {
                impl.permitAll();
                return this;
            }

            public ThreadPolicyBuilder permitCustomSlowCalls() {
                impl.permitCustomSlowCalls();
                return this;
            }

            public ThreadPolicyBuilder permitDiskReads() {
                impl.permitDiskReads();
                return this;
            }

            public ThreadPolicyBuilder permitDiskWrites() {
                impl.permitDiskWrites();
                return this;
            }

            public ThreadPolicyBuilder permitNetwork() {
                impl.permitNetwork();
                return this;
            }

            public ThreadPolicyBuilder permitResourceMismatches() {
                impl.permitResourceMismatches();
                return this;
            }

            public ThreadPolicyBuilder detectUnbufferedIo() {
                impl.detectUnbufferedIo();
                return this;
            }

            public ThreadPolicyBuilder permitUnbufferedIo() {
                impl.permitUnbufferedIo();
                return this;
            }
        }
    }
}

/*
 * Builds android.os.StrictMode VM policies that work across Android versions by choosing, once per
 * builder, the implementation that matches the device's SDK level. The implementations form the
 * chain VmPolicyBase, JellyBean, JellyBeanMr2, M, N, O, Q, where each level overrides only the
 * options added on that level and inherits the rest. When the chosen level lacks an option, the
 * call falls through to VmPolicyBase, which writes a log line instead of touching the platform
 * builder. VmPolicyBuilder forwards chained calls to the implementation, build wraps the result in
 * VmPolicyWrapper, and apply installs it for the whole process with StrictMode.setVmPolicy.
 */
package taurus;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.util.Locale;

public final class VmPolicyCompat {

    private final static String TAG = "OlympicThreadCompat";

    private final static String TAG_FORMAT = "%s:%s is not supported";

    private VmPolicyCompat() {
    }

    /**
     * Unlike the thread policy, a VM policy covers the whole process, and a later apply replaces
     * the earlier one.
     */
    public static void apply(VmPolicyWrapper wrapper) {
        android.os.StrictMode.setVmPolicy(wrapper.policy);
    }

    private static void logUnsupported(String type, String detail) {
        Log.d(TAG, String.format(Locale.US, TAG_FORMAT, type, detail));
    }

    /**
     * Only VmPolicyBuilder.build can create one, because the constructor is private.
     */
    public final static class VmPolicyWrapper {

        private final StrictMode.VmPolicy policy;

        private VmPolicyWrapper(StrictMode.VmPolicy policy) {
            this.policy = policy;
        }

        /**
         * The lowest level: detection and penalty calls that exist on every supported level are
         * forwarded, and the rest are only logged.
         */
        static class VmPolicyBase implements VmPolicyOps {

            static {
                new CompatInitializer().init();
            }

            final StrictMode.VmPolicy.Builder builder;

            VmPolicyBase() {
                builder = new StrictMode.VmPolicy.Builder();
            }

            VmPolicyBase(StrictMode.VmPolicy policy) {
                this.builder = new StrictMode.VmPolicy.Builder(policy);
            }

            @Override
            public StrictMode.VmPolicy build() {
                builder.penaltyDropBox();
                return builder.build();
            }

            @Override
            public void detectAll() {
                builder.detectAll();
            }

            /**
             * Below API 23 this only logs; VmPolicyM replaces it with the real call.
             */
            @Override
            public void detectCleartextNetwork() {
                logUnsupported(TAG_NAME, "Cleartext network");
            }

            /**
             * Logged here below API 18; VmPolicyJellyBeanMr2 replaces it with the real call.
             */
            @Override
            public void detectFileUriExposure() {
                logUnsupported(TAG_NAME, "File uri exposure");
            }

            @Override
            public void detectLeakedSqlLiteObjects() {
                builder.detectLeakedSqlLiteObjects();
            }

            /**
             * Logged here below API 16; VmPolicyJellyBean replaces it with the real call.
             */
            @Override
            public void detectLeakedRegistrationObjects() {
                logUnsupported(TAG_NAME, "Leaked registration objects");
            }

            @Override
            public void penaltyDeath() {
                builder.penaltyDeath();
            }

            @Override
            public void penaltyDeathOnCleartextNetwork() {
                logUnsupported(TAG_NAME, "Cleartext network");
            }

            /**
             * Logged here below API 24; VmPolicyN replaces it with the real call.
             */
            @Override
            public void penaltyDeathOnFileUriExposure() {
                logUnsupported(TAG_NAME, "Penalty death on file uri exposure");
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
            public void detectActivityLeaks() {
                builder.detectActivityLeaks();
            }

            @Override
            public void detectLeakedClosableObjects() {
                builder.detectLeakedClosableObjects();
            }

            /**
             * Forwarded unchanged on every level, so the platform builder receives the class and
             * the limit exactly as given.
             */
            @Override
            public void setClassInstanceLimit(Class<?> klass, int instanceLimit) {
                builder.setClassInstanceLimit(klass, instanceLimit);
            }

            /**
             * Logged here below API 26; VmPolicyO replaces it, together with
             * detectUntaggedSockets.
             */
            @Override
            public void detectContentUriWithoutPermission() {
                logUnsupported(TAG_NAME, "Content uri without permission");
            }

            @Override
            public void detectUntaggedSockets() {
                logUnsupported(TAG_NAME, "Untagged sockets");
            }

            /**
             * No subclass overrides the non-SDK API pair, so on every level these two calls only
             * log.
             */
            @Override
            public void detectNonSdkApiUsage() {
                logUnsupported(TAG_NAME, "Non SDK api usage");
            }

            @Override
            public void permitNonSdkApiUsage() {
                logUnsupported(TAG_NAME, "Non SDK api usage");
            }

            /**
             * Logged here on every level below API 29, along with
             * detectCredentialProtectedWhileLocked.
             */
            @Override
            public void detectImplicitDirectBoot() {
                logUnsupported(TAG_NAME, "Implicit Direct Boot");
            }

            @Override
            public void detectCredentialProtectedWhileLocked() {
                logUnsupported(TAG_NAME, "Credential Protected While Locked");
            }
        }

        /**
         * Chosen for API 16 and 17; it adds only leaked registration object detection.
         */
        static class VmPolicyJellyBean extends VmPolicyBase {

            VmPolicyJellyBean() {
                super();
            }

            VmPolicyJellyBean(StrictMode.VmPolicy policy) {
                super(policy);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void detectLeakedRegistrationObjects() {
                builder.detectLeakedRegistrationObjects();
            }
        }

        /**
         * Chosen for API 18 through 22; it adds file URI exposure detection.
         */
        static class VmPolicyJellyBeanMr2 extends VmPolicyJellyBean {

            VmPolicyJellyBeanMr2() {
                super();
            }

            VmPolicyJellyBeanMr2(StrictMode.VmPolicy policy) {
                super(policy);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            public void detectFileUriExposure() {
                builder.detectFileUriExposure();
            }
        }

        /**
         * Chosen for API 23; it adds cleartext network detection and the matching death penalty.
         */
        static class VmPolicyM extends VmPolicyJellyBeanMr2 {

            VmPolicyM() {
                super();
            }

            VmPolicyM(StrictMode.VmPolicy policy) {
                super(policy);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void detectCleartextNetwork() {
                builder.detectCleartextNetwork();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void penaltyDeathOnCleartextNetwork() {
                builder.penaltyDeathOnCleartextNetwork();
            }
        }

        /**
         * Chosen for API 24 and 25; it adds the death penalty for file URI exposure.
         */
        static class VmPolicyN extends VmPolicyM {

            VmPolicyN() {
                super();
            }

            VmPolicyN(StrictMode.VmPolicy policy) {
                super(policy);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public void penaltyDeathOnFileUriExposure() {
                builder.penaltyDeathOnFileUriExposure();
            }
        }

        /**
         * Chosen for API 26 through 28; it adds content URI permission detection and untagged
         * socket detection.
         */
        static class VmPolicyO extends VmPolicyN {

            VmPolicyO() {
                super();
            }

            VmPolicyO(StrictMode.VmPolicy policy) {
                super(policy);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.O)
            public void detectContentUriWithoutPermission() {
                builder.detectContentUriWithoutPermission();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.O)
            public void detectUntaggedSockets() {
                builder.detectUntaggedSockets();
            }
        }

        /**
         * Chosen from API 29 on, and inherits every override of the levels below it.
         */
        static class VmPolicyQ extends VmPolicyO {

            VmPolicyQ() {
                super();
            }

            VmPolicyQ(StrictMode.VmPolicy policy) {
                super(policy);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.Q)
            public void detectImplicitDirectBoot() {
            }

            @Override
            @TargetApi(Build.VERSION_CODES.Q)
            public void detectCredentialProtectedWhileLocked() {
            }
        }

        /**
         * The shared contract. Unlike the thread variant, its build returns the raw
         * StrictMode.VmPolicy, which VmPolicyBuilder then wraps.
         */
        interface VmPolicyOps {

            String TAG_NAME = "VmPolicy";

            StrictMode.VmPolicy build();

            void setClassInstanceLimit(Class<?> instanceKlass, int instanceLimit);

            void detectAll();

            void detectCleartextNetwork();

            void detectFileUriExposure();

            void detectLeakedSqlLiteObjects();

            void detectLeakedRegistrationObjects();

            void penaltyDeath();

            void penaltyDeathOnCleartextNetwork();

            void penaltyDeathOnFileUriExposure();

            void penaltyDropBox();

            void penaltyLog();

            void detectActivityLeaks();

            void detectLeakedClosableObjects();

            void detectContentUriWithoutPermission();

            void detectUntaggedSockets();

            void detectNonSdkApiUsage();

            void permitNonSdkApiUsage();

            void detectImplicitDirectBoot();

            void detectCredentialProtectedWhileLocked();
        }

        /**
         * Public facade whose chained methods forward to impl and return this.
         */
        public final static class VmPolicyBuilder {

            private final VmPolicyOps impl;

            /**
             * The tests run from newest to oldest, so the first true branch wins. For example, SDK
             * 21 fails the Q, O, N and M checks and gets VmPolicyJellyBeanMr2, so on that device
             * cleartext network detection is only logged.
             */
            public VmPolicyBuilder() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    this.impl = new VmPolicyQ();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.impl = new VmPolicyO();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    this.impl = new VmPolicyN();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.impl = new VmPolicyM();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    this.impl = new VmPolicyJellyBeanMr2();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.impl = new VmPolicyJellyBean();
                } else {
                    this.impl = new VmPolicyBase();
                }
            }

            /**
             * Makes the same selection, but the chosen implementation starts from the given
             * policy's settings.
             */
            public VmPolicyBuilder(StrictMode.VmPolicy policy) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    this.impl = new VmPolicyQ(policy);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    this.impl = new VmPolicyO(policy);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    this.impl = new VmPolicyN(policy);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    this.impl = new VmPolicyM(policy);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    this.impl = new VmPolicyJellyBeanMr2(policy);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.impl = new VmPolicyJellyBean(policy);
                } else {
                    this.impl = new VmPolicyBase(policy);
                }
            }

            /**
             * Reuses the same platform builder, so building again includes every call made so far
             * plus the drop-box penalty.
             */
            public VmPolicyWrapper build() {
                return new VmPolicyWrapper(impl.build());
            }

            public VmPolicyBuilder detectActivityLeaks() {
                impl.detectActivityLeaks();
                return this;
            }

            public VmPolicyBuilder detectAll() {
                impl.detectAll();
                return this;
            }

            public VmPolicyBuilder detectCleartextNetwork() {
                impl.detectCleartextNetwork();
                return this;
            }

            public VmPolicyBuilder detectFileUriExposure() {
                impl.detectFileUriExposure();
                return this;
            }

            public VmPolicyBuilder detectLeakedClosableObjects() {
                impl.detectLeakedClosableObjects();
                return this;
            }

            public VmPolicyBuilder detectLeakedRegistrationObjects() {
                impl.detectLeakedRegistrationObjects();
                return this;
            }

            public VmPolicyBuilder detectLeakedSqlLiteObjects() {
                impl.detectLeakedSqlLiteObjects();
                return this;
            }

            public VmPolicyBuilder penaltyDeath() {
                impl.penaltyDeath();
                return this;
            }

            public VmPolicyBuilder penaltyDeathOnCleartextNetwork() {
                impl.penaltyDeathOnCleartextNetwork();
                return this;
            }

            public VmPolicyBuilder penaltyDeathOnFileUriExposure() {
                impl.penaltyDeathOnFileUriExposure();
                return this;
            }

            public VmPolicyBuilder penaltyDropBox() {
                impl.penaltyDropBox();
                return this;
            }

            public VmPolicyBuilder penaltyLog() {
                impl.penaltyLog();
                return this;
            }

            public VmPolicyBuilder setClassInstanceLimit(Class<?> instanceKlass, int instanceLimit) {
                impl.setClassInstanceLimit(instanceKlass, instanceLimit);
                return this;
            }

            public VmPolicyBuilder detectContentUriWithoutPermission() {
                impl.detectContentUriWithoutPermission();
                return this;
            }

            public VmPolicyBuilder detectUntaggedSockets() {
                impl.detectUntaggedSockets();
                return this;
            }

            public VmPolicyBuilder detectNonSdkApiUsage() {
                impl.detectNonSdkApiUsage();
                return this;
            }

            public VmPolicyBuilder permitNonSdkApiUsage() {
                impl.permitNonSdkApiUsage();
                return this;
            }

            public VmPolicyBuilder detectImplicitDirectBoot() {
                impl.detectImplicitDirectBoot();
                return this;
            }

            public VmPolicyBuilder detectCredentialProtectedWhileLocked() {
                impl.detectCredentialProtectedWhileLocked();
                return this;
            }
        }
    }
}

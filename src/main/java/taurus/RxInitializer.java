/*
 * Installs global RxJava hooks until lockdown. initRxJava returns at once if the plugins are
 * already locked. Otherwise it sets an error handler that prints and logs each error RxJava routes
 * there. When the enable_optimize_rxjava flag is true, which is the default, it redirects the io
 * and computation schedulers to ones built on the ThreadPool executor and then locks the plugins,
 * so later calls do nothing.
 */
package taurus;

import android.content.Context;

import com.alibaba.dinggov.util.ThreadPool;

import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

public class RxInitializer {

    static void initRxJava() {
        if (RxJavaPlugins.isLockdown()) {
            return;
        }
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                onError(e);
            }

            public void onError(Throwable e) throws Exception {
                e.printStackTrace();
                TaurusLog3.logException("RxJava", "onError: ", e);
            }
        });

        boolean enableOptimizeRxJava = getConfigFlag("enable_optimize_rxjava", true);
        if (enableOptimizeRxJava) {
            RxJavaPlugins.setIoSchedulerHandler(new Function<Scheduler, Scheduler>() {

                        @Override
                        public Scheduler apply(Scheduler scheduler) throws Exception {
                            return RxSchedulerHolder.poolScheduler;
                        }
                    });

            RxJavaPlugins.setComputationSchedulerHandler(new Function<Scheduler, Scheduler>() {
                @Override
                public Scheduler apply(Scheduler scheduler) throws Exception {
                    return RxSchedulerHolder.fixedScheduler;
                }
            });
            // Lockdown happens only with the flag on; with it off, a later initRxJava call
            // installs the error handler again.
            RxJavaPlugins.lockdown();
        }
    }

    /**
     * 获取 SharedPreferences 中的配置
     */
    private static boolean getConfigFlag(String key, boolean defaultValue) {
        String configKey = ConfigUtils.buildKey("app", "app_config", key);
        // The stored value is a string: only exactly "true" yields true. A missing key falls back
        // to the default's string, so "TRUE" or any other text gives false.
        boolean value = "true".equals(AppContext2.getApplication().getSharedPreferences("config_sp", Context.MODE_PRIVATE)
                .getString(configKey, String.valueOf(defaultValue)));
        return value;
    }

    /**
     * Being a nested class, its static schedulers are built from
     * ThreadPool.getInstance().getExecutor() only when a handler first reads them, not when
     * RxInitializer loads.
     */
    static class RxSchedulerHolder {
        private static final Scheduler poolScheduler = Schedulers.from(ThreadPool.getInstance().getExecutor());
        private static final Scheduler fixedScheduler = Schedulers.from(ThreadPool.getInstance().getExecutor());

        private RxSchedulerHolder() {
        }
    }
}

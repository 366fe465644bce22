/*
 * Builds thread-name hooks and installs them as RxJava's computation or io scheduler handler. Each
 * hook turns a Scheduler into a ThreadPinnedScheduler that runs work scheduled from matching
 * threads on the calling thread. A ThreadHook serves as both the transformer (apply) and the
 * thread filter (test) it hands to ThreadPinnedScheduler. It first runs the handler that was
 * installed before, if there is one.
 */
package taurus;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.plugins.RxJavaPlugins;

public final class ThreadSchedulerHooks {
    private ThreadSchedulerHooks() {
        throw new IllegalStateException("No instances!");
    }

    public static void installIoHooks() {
        // The current io handler is kept as the hook's wrapper, so it still applies
        // before pinning.
        Function<? super Scheduler, ? extends Scheduler> ioScheduler = RxJavaPlugins.getIoSchedulerHandler();
        RxJavaPlugins.setIoSchedulerHandler(new IoThreadHook(ioScheduler));
    }

    public static void installComputationHooks() {
        Function<? super Scheduler, ? extends Scheduler> computationScheduler = RxJavaPlugins.getComputationSchedulerHandler();
        RxJavaPlugins.setComputationSchedulerHandler(new ComputationThreadHook(computationScheduler));
    }

    public static void installAllHooks() {
        Function<? super Scheduler, ? extends Scheduler> computationScheduler = RxJavaPlugins.getComputationSchedulerHandler();
        // Uses the combined filter for both hooks, so tasks from threads with either name prefix
        // are pinned on both.
        RxJavaPlugins.setComputationSchedulerHandler(new IoOrComputationThreadHook(computationScheduler));
        Function<? super Scheduler, ? extends Scheduler> ioScheduler = RxJavaPlugins.getIoSchedulerHandler();
        RxJavaPlugins.setIoSchedulerHandler(new IoOrComputationThreadHook(ioScheduler));
    }


    public static abstract class ThreadHook implements Function<Scheduler, Scheduler>, Predicate<Thread> {

        private final Function<? super Scheduler, ? extends Scheduler> wrapper;

        public ThreadHook() {
            this(null);
        }

        public ThreadHook(Function<? super Scheduler, ? extends Scheduler> wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public Scheduler apply(Scheduler scheduler) throws Exception {
            return wrapScheduler(scheduler);
        }

        public Scheduler wrapScheduler(Scheduler scheduler) throws Exception{
            if (wrapper != null) {
                // The wrapper's result, not the original scheduler, becomes the delegate, and the
                // hook passes itself as the filter.
                return new ThreadPinnedScheduler(wrapper.apply(scheduler), this);
            }
            return new ThreadPinnedScheduler(scheduler, this);
        }

        @Override
        public boolean test(Thread thread) throws Exception {
            return isHookThread(thread);
        }

        /**
         * final, so subclasses change matching only through matchesThreadName.
         */
        public final boolean isHookThread(Thread thread) {
            return matchesThreadName(thread);
        }

        abstract boolean matchesThreadName(Thread thread);

    }

    public static class IoThreadHook extends ThreadHook {

        public IoThreadHook() {
            super();
        }

        public IoThreadHook(Function<? super Scheduler, ? extends Scheduler> wrapper) {
            super(wrapper);
        }

        @Override
        boolean matchesThreadName(Thread thread) {
            // Matches by name prefix only, so any thread given this prefix is matched.
            return thread.getName().startsWith("Taurus-IO-");
        }


    }

    public static class ComputationThreadHook extends ThreadHook {

        public ComputationThreadHook() {
            super();
        }

        public ComputationThreadHook(Function<? super Scheduler, ? extends Scheduler> wrapper) {
            super(wrapper);
        }

        @Override
        boolean matchesThreadName(Thread thread) {
            return thread.getName().startsWith("Taurus-Computation-");
        }
    }


    public static class IoOrComputationThreadHook extends ThreadHook {

        public IoOrComputationThreadHook() {
            super();
        }

        public IoOrComputationThreadHook(Function<? super Scheduler, ? extends Scheduler> wrapper) {
            super(wrapper);
        }

        @Override
        boolean matchesThreadName(Thread thread) {
            String name = thread.getName();
            return name.startsWith("Taurus-Computation-") || name.startsWith("Taurus-IO-");
        }
    }
}

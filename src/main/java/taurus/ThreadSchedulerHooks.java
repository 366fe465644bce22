/*
 * Builds thread-name hooks and passes them to wct.a or wct.f. Each hook turns a voh into a
 * ThreadPinnedScheduler that sends work scheduled from matching threads to waz.e(). A ThreadHook
 * serves as both the transformer (apply) and the thread filter (test) it hands to
 * ThreadPinnedScheduler. It first runs the function read from wct.d or wct.j, if there is one.
 */
package taurus;

public final class ThreadSchedulerHooks {
    private ThreadSchedulerHooks() {
        throw new IllegalStateException("No instances!");
    }

    public static void installIoHooks() {
        // The current function from wct.j is kept as the hook's wrapper, so it still applies
        // before pinning.
        vpk<? super voh, ? extends voh> ioScheduler = wct.j();
        wct.f(new IoThreadHook(ioScheduler));
    }

    public static void installComputationHooks() {
        vpk<? super voh, ? extends voh> computationScheduler = wct.d();
        wct.a(new ComputationThreadHook(computationScheduler));
    }

    public static void installAllHooks() {
        vpk<? super voh, ? extends voh> computationScheduler = wct.d();
        // Uses the combined filter for both hooks, so tasks from threads with either name prefix
        // are pinned on both.
        wct.a(new IoOrComputationThreadHook(computationScheduler));
        vpk<? super voh, ? extends voh> ioScheduler = wct.j();
        wct.f(new IoOrComputationThreadHook(ioScheduler));
    }


    public static abstract class ThreadHook implements vpk<voh, voh>, vpu<Thread> {

        private final vpk<? super voh, ? extends voh> wrapper;

        public ThreadHook() {
            this(null);
        }

        public ThreadHook(vpk<? super voh, ? extends voh> wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public voh apply(voh scheduler) throws Exception {
            return wrapScheduler(scheduler);
        }

        public voh wrapScheduler(voh scheduler) throws Exception{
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

        public IoThreadHook(vpk<? super voh, ? extends voh> wrapper) {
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

        public ComputationThreadHook(vpk<? super voh, ? extends voh> wrapper) {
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

        public IoOrComputationThreadHook(vpk<? super voh, ? extends voh> wrapper) {
            super(wrapper);
        }

        @Override
        boolean matchesThreadName(Thread thread) {
            String name = thread.getName();
            return name.startsWith("Taurus-Computation-") || name.startsWith("Taurus-IO-");
        }
    }
}

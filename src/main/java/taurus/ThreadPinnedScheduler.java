/*
 * ThreadSchedulerHooks builds one of these around each voh it hooks, using the hook itself as
 * threadFilter. The filter is checked against the calling thread on every scheduling call, not
 * when the task runs, and a filter that throws is reported to wct.a and treated as no match. Time,
 * start, shutdown and the combine overload always go to the delegate. Workers from a() make the
 * same per-call choice between two workers held side by side.
 */
package taurus;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

// Runs work on waz.e() when the calling thread matches the filter, otherwise on the delegate.
public final class ThreadPinnedScheduler extends voh {

    private final voh delegate;

    private final vpu<Thread> threadFilter;

    public ThreadPinnedScheduler(voh delegate, vpu<Thread> threadFilter) {
        // Both arguments are required, so a null fails here rather than at first use.
        this.delegate = Objects.requireNonNull(delegate);
        this.threadFilter = Objects.requireNonNull(threadFilter);
    }

    @Override
    public vox a(Runnable run) {
        if (isOnFilteredThread(threadFilter)) {
            return waz.e().a(run);
        }
        return delegate.a(run);
    }


    @Override
    public vox a(Runnable run, long delay, TimeUnit unit) {
        if (isOnFilteredThread(threadFilter)) {
            return waz.e().a(run, delay, unit);
        }
        return delegate.a(run, delay, unit);
    }

    @Override
    public vox a(Runnable run, long initialDelay, long period, TimeUnit unit) {
        if (isOnFilteredThread(threadFilter)) {
            return waz.e().a(run, initialDelay, period, unit);
        }
        return delegate.a(run, initialDelay, period, unit);
    }

    @Override
    public voh.c a() {
        // Each call builds a new PinnedWorker, which takes a worker from both sources at once.
        return new PinnedWorker(delegate, threadFilter);
    }

    /**
     * Only the delegate is started and shut down here; waz.e() is not touched.
     */
    @Override
    public void b() {
        delegate.b();
    }

    @Override
    public void c() {
        delegate.c();
    }

    @Override
    public long a(TimeUnit unit) {
        return delegate.a(unit);
    }

    @Override
    public <S extends voh & vox> S a(vpk<vnj<vnj<vna>>, vna> combine) {
        return delegate.a(combine);
    }

    static boolean isOnFilteredThread(vpu<Thread> threadFilter) {
        try {
            // Any exception from test, including a runtime one, lands in the catch.
            return threadFilter.test(Thread.currentThread());
        } catch (Exception ex) {
            wct.a(ex);
            return false;
        }
    }

    static final class PinnedWorker extends voh.c {

        private final voh.c computationWorker;

        private final vpu<Thread> threadFilter;

        private final voh.c delegateWorker;

        PinnedWorker(voh delegate, vpu<Thread> threadFilter) {
            // Both workers are created eagerly, even if every task later goes to only one of them.
            computationWorker = waz.e().a();
            this.threadFilter = threadFilter;
            delegateWorker = delegate.a();
        }

        @Override
        public vox a(Runnable run) {
            return isOnFilteredThread(threadFilter)
                    ? computationWorker.a(run)
                    : delegateWorker.a(run);
        }

        @Override
        public vox a(Runnable run, long delay, TimeUnit unit) {
            return isOnFilteredThread(threadFilter)
                    ? computationWorker.a(run, delay, unit)
                    : delegateWorker.a(run, delay, unit);
        }

        @Override
        public vox a(Runnable run, long initialDelay, long period, TimeUnit unit) {
            return isOnFilteredThread(threadFilter)
                    ? computationWorker.a(run, initialDelay, period, unit)
                    : delegateWorker.a(run, initialDelay, period, unit);
        }

        @Override
        public void dispose() {
            // Disposes both, since tasks may have been sent to either.
            computationWorker.dispose();
            delegateWorker.dispose();
        }

        @Override
        public boolean isDisposed() {
            // Reflects only the delegate worker's state.
            return delegateWorker.isDisposed();
        }

        @Override
        public long a(TimeUnit unit) {
            // Time is read from the delegate worker, as for the scheduler itself.
            return delegateWorker.a(unit);
        }
    }
}

/*
 * ThreadSchedulerHooks builds one of these around each Scheduler it hooks, using the hook itself as
 * threadFilter. The filter is checked against the calling thread on every scheduling call, not
 * when the task runs, and a filter that throws is reported to RxJavaPlugins.onError and treated as no match. Time,
 * start, shutdown and the combine overload always go to the delegate. Workers from createWorker() make the
 * same per-call choice between two workers held side by side.
 */
package taurus;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

// Runs work on the calling thread itself (Schedulers.trampoline()) when it matches the filter,
// otherwise on the delegate.
public final class ThreadPinnedScheduler extends Scheduler {

    private final Scheduler delegate;

    private final Predicate<Thread> threadFilter;

    public ThreadPinnedScheduler(Scheduler delegate, Predicate<Thread> threadFilter) {
        // Both arguments are required, so a null fails here rather than at first use.
        this.delegate = Objects.requireNonNull(delegate);
        this.threadFilter = Objects.requireNonNull(threadFilter);
    }

    @Override
    public Disposable scheduleDirect(Runnable run) {
        if (isOnFilteredThread(threadFilter)) {
            return Schedulers.trampoline().scheduleDirect(run);
        }
        return delegate.scheduleDirect(run);
    }


    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (isOnFilteredThread(threadFilter)) {
            return Schedulers.trampoline().scheduleDirect(run, delay, unit);
        }
        return delegate.scheduleDirect(run, delay, unit);
    }

    @Override
    public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        if (isOnFilteredThread(threadFilter)) {
            return Schedulers.trampoline().schedulePeriodicallyDirect(run, initialDelay, period, unit);
        }
        return delegate.schedulePeriodicallyDirect(run, initialDelay, period, unit);
    }

    @Override
    public Scheduler.Worker createWorker() {
        // Each call builds a new PinnedWorker, which takes a worker from both sources at once.
        return new PinnedWorker(delegate, threadFilter);
    }

    /**
     * Only the delegate is started and shut down here; Schedulers.trampoline() is not touched.
     */
    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void shutdown() {
        delegate.shutdown();
    }

    @Override
    public long now(TimeUnit unit) {
        return delegate.now(unit);
    }

    @Override
    public <S extends Scheduler & Disposable> S when(Function<Flowable<Flowable<Completable>>, Completable> combine) {
        return delegate.when(combine);
    }

    static boolean isOnFilteredThread(Predicate<Thread> threadFilter) {
        try {
            // Any exception from test, including a runtime one, lands in the catch.
            return threadFilter.test(Thread.currentThread());
        } catch (Exception ex) {
            RxJavaPlugins.onError(ex);
            return false;
        }
    }

    static final class PinnedWorker extends Scheduler.Worker {

        private final Scheduler.Worker computationWorker;

        private final Predicate<Thread> threadFilter;

        private final Scheduler.Worker delegateWorker;

        PinnedWorker(Scheduler delegate, Predicate<Thread> threadFilter) {
            // Both workers are created eagerly, even if every task later goes to only one of them.
            computationWorker = Schedulers.trampoline().createWorker();
            this.threadFilter = threadFilter;
            delegateWorker = delegate.createWorker();
        }

        @Override
        public Disposable schedule(Runnable run) {
            return isOnFilteredThread(threadFilter)
                    ? computationWorker.schedule(run)
                    : delegateWorker.schedule(run);
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            return isOnFilteredThread(threadFilter)
                    ? computationWorker.schedule(run, delay, unit)
                    : delegateWorker.schedule(run, delay, unit);
        }

        @Override
        public Disposable schedulePeriodically(Runnable run, long initialDelay, long period, TimeUnit unit) {
            return isOnFilteredThread(threadFilter)
                    ? computationWorker.schedulePeriodically(run, initialDelay, period, unit)
                    : delegateWorker.schedulePeriodically(run, initialDelay, period, unit);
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
        public long now(TimeUnit unit) {
            // Time is read from the delegate worker, as for the scheduler itself.
            return delegateWorker.now(unit);
        }
    }
}

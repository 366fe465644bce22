/*
 * The promise factory that CSpaceApplication creates: makes Promise2 instances that are already
 * settled (just, error), that wait for a producer (create), or that combine several promises
 * (all: every value in order, or the first failure; allSettled: waits for every one and gives the
 * number fulfilled with each outcome, value or Throwable, in order).
 */
package taurus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultPromiseFactory extends PromiseFactory {

    @Override
    public <T> Promise<T> just(final T value) {
        return new Promise2<T>((onSuccess, onError) -> onSuccess.accept(value));
    }

    @Override
    public Promise<?> error(Throwable error) {
        return errorTyped(error, Object.class);
    }

    @Override
    public <T> Promise<T> errorTyped(final Throwable error, Class<T> typeWitness) {
        return new Promise2<T>((onSuccess, onError) -> onError.accept(error));
    }

    @Override
    public Promise<List<?>> all(final List<? extends Promise<?>> promises) {
        return new Promise2<List<?>>((onSuccess, onError) -> {
            final Object[] values = new Object[promises.size()];
            final AtomicInteger remaining = new AtomicInteger(promises.size());
            if (promises.isEmpty()) {
                onSuccess.accept(new ArrayList<Object>());
                return;
            }
            for (int i = 0; i < promises.size(); i++) {
                final int index = i;
                promises.get(i).map(value -> {
                    values[index] = value;
                    if (remaining.decrementAndGet() == 0) {
                        onSuccess.accept(new ArrayList<Object>(Arrays.asList(values)));
                    }
                    return null;
                }).recover(throwable -> {
                    onError.accept(throwable);
                    return null;
                });
            }
        });
    }

    @Override
    public Promise<Tuple2<Integer, ?>> allSettled(final List<? extends Promise<?>> promises) {
        return new Promise2<Tuple2<Integer, ?>>((onSuccess, onError) -> {
            final Object[] outcomes = new Object[promises.size()];
            final AtomicInteger remaining = new AtomicInteger(promises.size());
            final AtomicInteger fulfilled = new AtomicInteger();
            if (promises.isEmpty()) {
                onSuccess.accept(new Tuple2<Integer, List<Object>>(0, new ArrayList<Object>()));
                return;
            }
            for (int i = 0; i < promises.size(); i++) {
                final int index = i;
                promises.get(i).map(value -> {
                    outcomes[index] = value;
                    fulfilled.incrementAndGet();
                    settle(remaining, fulfilled, outcomes, onSuccess);
                    return null;
                }).recover(throwable -> {
                    outcomes[index] = throwable;
                    settle(remaining, fulfilled, outcomes, onSuccess);
                    return null;
                });
            }
        });
    }

    private static void settle(AtomicInteger remaining, AtomicInteger fulfilled, Object[] outcomes,
            ValueCallback2<Tuple2<Integer, ?>> onSuccess) {
        if (remaining.decrementAndGet() == 0) {
            onSuccess.accept(new Tuple2<Integer, List<Object>>(fulfilled.get(), new ArrayList<Object>(Arrays.asList(outcomes))));
        }
    }

    @Override
    public <T> Promise<T> create(BiCallback<ValueCallback2<T>, ValueCallback2<Throwable>> producer) {
        return new Promise2<T>(producer);
    }
}

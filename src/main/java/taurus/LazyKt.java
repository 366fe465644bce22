/*
 * Creates Lazy values: lazy(initializer) runs the initializer once, on the first getValue, guarded
 * by a lock (Kotlin's synchronized lazy).
 */
package taurus;

import kotlin.jvm.functions.Function0;

public final class LazyKt {

    private LazyKt() {
    }

    public static <T> Lazy<T> lazy(Function0<? extends T> initializer) {
        final kotlin.Lazy<T> delegate = kotlin.LazyKt.lazy(initializer);
        return new Lazy<T>() {
            @Override
            public T getValue() {
                return delegate.getValue();
            }

            @Override
            public boolean isInitialized() {
                return delegate.isInitialized();
            }
        };
    }
}

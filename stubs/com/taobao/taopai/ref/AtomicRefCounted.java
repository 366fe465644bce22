/*
 * A shared object with an atomic reference count (outside code of the video SDK, written from its
 * callers): each holder gives its reference back with release; the last release hands the object
 * to the recycler.
 */
package com.taobao.taopai.ref;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class AtomicRefCounted<T> {
    private final T object;
    private final Consumer<T> recycler;
    private final AtomicInteger refCount = new AtomicInteger(1);

    public AtomicRefCounted(T object, Consumer<T> recycler) {
        this.object = object;
        this.recycler = recycler;
    }

    public T get() {
        return object;
    }

    public void release() {
        if (0 == refCount.decrementAndGet() && null != recycler) {
            recycler.accept(object);
        }
    }
}

/*
 * The result of one Bluetooth RPC call: the type its ack body decodes into, the timeout task the
 * proxy armed for it, and the result once the ack came (or a TimeoutException once the timeout ran
 * first). get waits for either.
 */
package com.alibaba.doraemon.impl.bluetooth;

import java.lang.reflect.Type;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BluetoothRpcFuture<T> implements Future<T> {

    private final Type resultType;
    private final Runnable timeoutTask;
    private final CountDownLatch done = new CountDownLatch(1);
    private volatile T result;
    private volatile boolean timedOut;
    private volatile boolean cancelled;

    public BluetoothRpcFuture(Type resultType, Runnable timeoutTask) {
        this.resultType = resultType;
        this.timeoutTask = timeoutTask;
    }

    public Type getResultType() {
        return resultType;
    }

    public Runnable getTimeoutTask() {
        return timeoutTask;
    }

    @SuppressWarnings("unchecked")
    public synchronized void setResult(Object value) {
        if (done.getCount() == 0) {
            return;
        }
        result = (T) value;
        done.countDown();
    }

    public synchronized void timeout() {
        if (done.getCount() == 0) {
            return;
        }
        timedOut = true;
        done.countDown();
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (done.getCount() == 0) {
            return false;
        }
        cancelled = true;
        done.countDown();
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        done.await();
        return settled();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return settled();
    }

    private T settled() throws ExecutionException {
        if (timedOut) {
            throw new ExecutionException(new TimeoutException("bluetooth rpc timeout"));
        }
        if (cancelled) {
            throw new java.util.concurrent.CancellationException();
        }
        return result;
    }
}

/*
 * Creates a GL device that runs one driver context per command queue. Each queue has its own
 * HandlerThread, so GL work for queue i always runs on thread i. The constructor queues the
 * driver's initialization on every queue. Queue 0 initializes first and publishes a description
 * object that waiting threads pick up. The other queues block on the primary task before they
 * initialize. A reference count controls the device's life: when the last release happens, each
 * queue's driver state is released on that queue's own thread, and then the threads are stopped.
 */
package com.taobao.taopai.opengl;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.Closeable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import taurus.GraphicsDeviceDescription;
import androidx.core.util.Consumer;

public
class GraphicsDevice implements Closeable
{
    /**
     * Parallel to commandQueues: queue i is built on the looper of threads[i].
     */
    private final HandlerThread[] threads;
    private final DefaultCommandQueue[] commandQueues;

    /**
     * Starts at 1 for the creator's reference; once it reaches 0 the device is torn down and
     * cannot be acquired again.
     */
    private final AtomicInteger refCount = new AtomicInteger(1);

    /**
     * Underlying GL driver.
     */
    private final Driver driver;

    /**
     * Called at most once, after the primary queue has initialized, and then cleared.
     */
    private Consumer<GraphicsDevice> initializedCallback;

    /**
     * Guarded by this object's monitor; it stays null until doInitializePrimary finishes on queue
     * 0.
     */
    private GraphicsDeviceDescription description;

    GraphicsDevice(Driver driver, Object config, Consumer<GraphicsDevice> callback)
    {
        this.driver = driver;
        this.initializedCallback = callback;

        // The driver decides how many queues and threads exist, so the factory's queue count
        // reaches this code only through DriverEGL.
        final int graphicsQueueCount = driver.getGraphicsQueueCount();
        threads = new HandlerThread[graphicsQueueCount];
        commandQueues = new DefaultCommandQueue[graphicsQueueCount];

        final String name = driver.getInstanceName();
        for (int i = 0; i < threads.length; ++i) {
            threads[i] = new HandlerThread(name + i);
            // Threads are started before the next loop because HandlerThread.getLooper blocks
            // until the thread has prepared its looper.
            threads[i].start();
        }

        for (int i = 0; i < commandQueues.length; ++i) {
            Looper looper = threads[i].getLooper();
            commandQueues[i] = new DefaultCommandQueue(i, looper, driver, this);
        }

        // the primary queue initializes first, the others wait for its result
        FutureTask<Object> mainStep = new FutureTask<>(() -> doInitializePrimary(config));
        // Queue 0 runs the primary initialization with the caller's config; its FutureTask is
        // shared with the secondary queues.
        commandQueues[0].enqueue(mainStep);

        for (int i = 1; i < commandQueues.length; ++i) {
            final DefaultCommandQueue commandQueue = commandQueues[i];
            commandQueues[i].enqueue(
                    new FutureTask<>(() -> {
                        // Runs on queue i's thread and blocks on mainStep, so no secondary context
                        // is initialized before the primary one.
                        return doInitialize(commandQueue, mainStep);
                    })
                );
        }
    }

    /** @internal */
    public boolean isReleased() {
        return refCount.get() <= 0;
    }

    /** @thread-safe */
    public void acquire() throws IllegalStateException
    {
        // If the count was already 0 (dead), incrementing gives 1; the increment is undone and the
        // call throws. A live count of 1 becomes 2 and succeeds.
        if (refCount.incrementAndGet() <= 1) {
            refCount.decrementAndGet();
            throw new IllegalStateException("attempting to acquire a dead instance");
        }
    }

    /** @thread-safe */
    public void release() throws IllegalStateException
    {
        // The call that brings the count from 1 to 0 is the only one that triggers doRelease. A
        // further release gives -1 and throws.
        int last = refCount.decrementAndGet();
        if (last == 0) {
            doRelease();
        } else if (last < 0) {
            throw new IllegalStateException("unbalanced release: " + last);
        }
    }

    public int getCommandQueueCount() {
        return commandQueues.length;
    }

    /**
     * map window to renderTarget
     */
    public RenderOutput createWindowSurfaceRenderOutput(Object window) {
        return driver.createWindowRenderOutput(window);
    }

    /**
     * @internal
     */
    public synchronized GraphicsDeviceDescription getDescription()
    {
        return description;
    }

    /**
     * @internal
     */
    public synchronized GraphicsDeviceDescription getDescriptionWithTimeout(int timeout)
    {
        // Each wait lasts at most timeout milliseconds and then rechecks. The loop ends when
        // doInitializePrimary sets the description and calls notifyAll, or when the wait is
        // interrupted. In the interrupted case the result may still be null.
        while (description == null) {
            try {
                wait(timeout);
                continue;
            } catch (InterruptedException e) {
                ;
            }
            break;
        }

        return description;
    }

    /** @internal */
    public Driver getDriver() {
        return driver;
    }

    public DefaultCommandQueue getCommandQueue(int index)
    {
        return commandQueues[index];
    }

    private void doRelease()
    {
        for (int i = 0; i < commandQueues.length; ++i) {
            final DefaultCommandQueue queue = commandQueues[i];
            // The slot is cleared, so getCommandQueue returns null for every index after teardown.
            commandQueues[i] = null;
            // The close task is posted before quitSafely. quitSafely still delivers messages that
            // are already due, so driver.release runs on the queue's own thread before its looper
            // stops.
            queue.handler.post(() -> doClose(queue));
        }

        for (HandlerThread thread : threads) {
            thread.quitSafely();
        }
    }

    /**
     * Create a SurfaceTexture with the given id.
     */
    public SurfaceTexture createSurfaceTexture(
            int id,
            int width,
            int height,
            SurfaceTexture.OnFrameAvailableListener availableListener,
            DefaultCommandQueue commandQueue)
    {
        SurfaceTexture st = new SurfaceTexture(id);
        st.setDefaultBufferSize(width, height);
        // The handler overload needs API 21; with it, frame callbacks arrive on the given queue's
        // thread. Older versions use the overload that takes no handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            st.setOnFrameAvailableListener(availableListener, commandQueue.handler);
        }
        else {
            st.setOnFrameAvailableListener(availableListener);
        }
        return st;
    }

    private Object doInitializePrimary(Object config) throws Exception
    {
        // The driver initializes index 0 with the config from the factory: either an EGLConfig or
        // an EGLConfigChooser.
        int versionID = driver.initialize(0, config);

        GraphicsDeviceDescription description = new GraphicsDeviceDescription();
        description.setVersionID(versionID);

        // The description is published under the monitor, and notifyAll wakes threads blocked in
        // getDescriptionWithTimeout.
        synchronized (this) {
            this.description = description;
            notifyAll();
        }

        // notify caller
        final Consumer<GraphicsDevice> cb = initializedCallback;
        if (cb != null) {
            cb.accept(this);
            initializedCallback = null;
        }

        return config;
    }

    private Void doInitialize(DefaultCommandQueue secondary, FutureTask<Object> task) throws Exception
    {
        // If the primary step threw, get throws ExecutionException, so this queue's
        // driver.initialize is skipped.
        final Object config = task.get();
        driver.initialize(secondary.index, config);
        return null;
    }

    private void doClose(DefaultCommandQueue queue)
    {
        driver.release(queue.index);
    }

    @Override
    public void close()
    {
        // Closing drops one reference, so try-with-resources works together with acquire and
        // release.
        release();
    }
}

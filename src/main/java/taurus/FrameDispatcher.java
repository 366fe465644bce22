/*
 * Drives rendering by turning frame cache snapshots into FrameBatch deliveries for every attached
 * FrameSink. A FrameDispatcher2 implementation, created lazily on the first attach, decides when
 * to dispatch. It calls the executor built in startDispatch, which runs dispatchFrame with a
 * continuation task that runs only after the batch is done. Attaching and detaching sinks starts
 * and stops dispatching, while shutdown releases the dispatcher, clears the sinks and removes the
 * cache listener for good. While a batch is out the cache defers new frames, and finishing the
 * batch flushes them back.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class FrameDispatcher {

    private static final String TAG = "McsFrameDispatcher";
    private final FrameCache frameCache;
    private final List<FrameSink> sinks = new CopyOnWriteArrayList<>();
    /**
     * With vsync, counts the batches still in flight, so the cache is flushed only after the last
     * one finishes; two batches out give 2, and only the second completion, reaching 0, flushes.
     */
    private final AtomicInteger pendingCount = new AtomicInteger();
    private final boolean nextFrameRequest;
    private final int renderInterval;

    private volatile FrameDispatcher2 dispatcher;
    /**
     * Once set, updateDispatch refuses to start again and cache callbacks stop reaching the
     * dispatcher.
     */
    private volatile boolean shutdown;
    private boolean syncMode;
    private boolean vsyncEnabled;

    public FrameDispatcher(FrameCache frameCache, int renderInterval, boolean enableNextFrameRequest) {
        this.nextFrameRequest = enableNextFrameRequest;
        this.frameCache = frameCache;
        this.renderInterval = renderInterval;
    }

    public void setVsyncEnabled(boolean vsyncEnabled) {
        this.vsyncEnabled = vsyncEnabled;
    }

    public void setSyncMode(boolean syncMode) {
        this.syncMode = syncMode;
    }

    /**
     * The dispatcher runs exactly while at least one sink is attached.
     */
    private void updateDispatch() {
        if (shutdown) {
            DDLog.d(TAG, "already shutdown");
            return;
        }

        if (sinks.isEmpty()) {
            stopDispatch();
        } else {
            startDispatch();
        }
    }

    private void startDispatch() {
        // The dispatcher is built once and reused across stop and start, so setVsyncEnabled
        // affects which implementation is built only if it is called before the first sink
        // attaches.
        if (dispatcher == null) {
            DDLog.d(TAG, "start dispatchFrame, renderInterval: " + renderInterval
                    + ", enableNextFrameRequest: " + nextFrameRequest
                    + ", enableVsyncFrameDispatcher: " + vsyncEnabled);
            TaskExecutor executor = new TaskExecutor() {
                @Override
                public void execute(Runnable task) {
                    dispatchFrame(task);
                }
            };
            // In next-frame-request mode, the cache listener asks the dispatcher for a frame on
            // every put and, with vsync, also dispatches again when a frame is removed.
            if (nextFrameRequest) {
                if (vsyncEnabled) {
                    this.dispatcher = new FrameDispatcherVsync(renderInterval, executor);
                    pendingCount.set(0);
                } else {
                    this.dispatcher = new FrameDispatcherAsyncV2(renderInterval, executor);
                }
                frameCache.setListener(new FrameCache.FrameCacheListener() {
                    @Override
                    public void onFramePut(RefCountedVideoFrame frame) {
                        FrameDispatcher2 dispatcher = FrameDispatcher.this.dispatcher;
                        if (dispatcher != null && !shutdown) {
                            dispatcher.requestFrame(frame);
                        }
                    }

                    @Override
                    public void onFrameRemoved(String streamId, RefCountedVideoFrame frame) {
                        if (vsyncEnabled) {
                            FrameDispatcher2 dispatcher = FrameDispatcher.this.dispatcher;
                            if (dispatcher != null && !shutdown) {
                                dispatcher.dispatchFrame();
                            }
                        }
                    }
                });
            } else {
                this.dispatcher = new FrameDispatcherAsync(renderInterval, executor);
            }
        }

        dispatcher.startDispatching();
    }

    private void stopDispatch() {
        if (dispatcher != null) {
            DDLog.d(TAG, "stop dispatchFrame");
            dispatcher.stopDispatching();
            // With vsync, stopping forgets the in-flight count so a later flush is not held back.
            if (vsyncEnabled) {
                pendingCount.set(0);
            }
        }
    }

    public void shutdown() {
        this.shutdown = true;
        this.sinks.clear();
        if (dispatcher != null) {
            dispatcher.release();
        }
        if (nextFrameRequest) {
            frameCache.setListener(null);
        }
        this.dispatcher = null;
    }

    public void attachSink(FrameSink sink) {
        // Null and duplicate sinks are ignored, so updateDispatch runs only on a real change.
        if (sink != null && !sinks.contains(sink)) {
            sinks.add(sink);
            DDLog.d(TAG, "attachFrameSink: " + sinks.size());
            updateDispatch();
        }
    }

    public void detachSink(FrameSink sink) {
        if (sink != null && sinks.contains(sink)) {
            sinks.remove(sink);
            DDLog.d(TAG, "detachFrameSink: " + sinks.size());
            updateDispatch();
        }
    }

    private void dispatchFrame(Runnable task) {
        if (vsyncEnabled) {
            pendingCount.incrementAndGet();
        }
        // Sinks are copied, so an attach or detach during delivery does not change who receives
        // this batch.
        List<FrameSink> sinks = new ArrayList<>(this.sinks);

        // Releases every frame in the batch, flushes deferred frames (with vsync, only when the
        // last in-flight batch ends), then runs the continuation. This order releases the
        // snapshot's frames before flushDeferred replaces them in the cache.
        FrameBatch.BatchCallback callback = new FrameBatch.BatchCallback() {
            @Override
            public void onBatchDone(FrameBatch batch) {
                if (!batch.isEmpty()) {
                    for (RefCountedVideoFrame frame : batch.getFrames()) {
                        frame.release();
                    }
                }
                if (!vsyncEnabled || pendingCount.decrementAndGet() <= 0) {
                    frameCache.flushDeferred();
                }
                task.run();
            }
        };
        // Sync mode starts the batch at 1 and drops that hold right after delivery, so a sink that
        // needs the frames longer must retain the batch. With no other holders, the callback fires
        // inside this call.
        if (syncMode) {
            FrameBatch batch = new FrameBatch(frameCache.snapshotFrames(), callback);
            if (batch.hasActiveFrame()) {
                for (FrameSink sink : sinks) {
                    sink.onFrames(batch);
                }
            } else if (batch.isEmpty()) {
                for (FrameSink sink : sinks) {
                    sink.onDropped();
                }
            }

            batch.release();
        } else {
            // Async mode expects each sink to release once. If nothing was delivered, including
            // when no sink is attached, cancel finishes the batch so the continuation still runs.
            FrameBatch batch = new FrameBatch(frameCache.snapshotFrames(), sinks.size(), callback);
            boolean rendered = false;
            if (batch.hasActiveFrame()) {
                for (FrameSink sink : sinks) {
                    sink.onFrames(batch);
                    rendered = true;
                }
            } else if (batch.isEmpty()) {
                for (FrameSink sink : sinks) {
                    sink.onDropped();
                }
            }

            if (!rendered) {
                batch.cancel();
            }
        }
    }
}

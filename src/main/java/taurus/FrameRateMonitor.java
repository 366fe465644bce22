/*
 * Counts frames passing through a texture filter and, once per second while running, sorts each
 * count into a five-bucket histogram. frameFilter increments an atomic counter on whatever thread
 * filters the textures. A task on ThreadHelper's scheduler swaps the counter back to zero, bins
 * the value and reschedules itself. The histogram accumulates across starts and is exposed as a
 * JSON array.
 */
package taurus;

import com.alibaba.fastjson.JSONArray;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.SurfaceTextureHelper;

import owt.base.thread.ThreadHelper;

public class FrameRateMonitor {
    /**
     * Buckets by frames counted in one second: 0-5, 6-10, 11-20, 21-30 and above 30.
     */
    private final long[] histogram = new long[5];
    private final AtomicInteger frameCounter = new AtomicInteger(0);
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final AtomicBoolean chainAlive = new AtomicBoolean(false);
    private BaseTextureFilter frameFilter = new BaseTextureFilter() {
        @Override
        public String getFilterName() {
            return name;
        }

        @Override
        public void filter(EglBase eglBase, SurfaceTextureHelper.TextureInfo textureInfo) {
            frameCounter.addAndGet(1);
        }
    };
    private String name;

    public FrameRateMonitor(String name) {
        this.name = name;
        // Marks the filter working from the start, so frames are counted even before start; those
        // counts fold into the first sample.
        frameFilter.setWorking(true);
    }

    public String getName() {
        return name;
    }

    public void start() {
        // getAndSet makes start idempotent: only the call that flips false to true begins the
        // sampling chain, and only when no earlier chain still has a sample pending.
        boolean running = this.running.getAndSet(true);
        if (!running && chainAlive.compareAndSet(false, true)) {
            scheduleSample();
        }
    }

    public void stop() {
        // A sample that is already scheduled still runs once more and bins its count. The chain
        // ends when that sample calls scheduleSample and finds running false.
        this.running.set(false);
    }

    public String getHistogramJson() {
        return JSONArray.toJSON(histogram).toString();
    }

    private void scheduleSample() {
        if (!running.get()) {
            chainAlive.set(false);
            if (!running.get() || !chainAlive.compareAndSet(false, true)) {
                return;
            }
        }
        ThreadHelper.getScheduler().schedule(new Runnable() {
            @Override
            public void run() {
                // Example: 24 frames in the last second fail the tests for 5, 10 and 20 and land
                // in histogram[3].
                int count = frameCounter.getAndSet(0);
                if (count <= 5) {
                    histogram[0]++;
                } else if (count <= 10) {
                    histogram[1]++;
                } else if (count <= 20) {
                    histogram[2]++;
                } else if (count <= 30) {
                    histogram[3]++;
                } else {
                    histogram[4]++;
                }
                scheduleSample();
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }

    public BaseTextureFilter getFrameFilter() {
        return frameFilter;
    }
}

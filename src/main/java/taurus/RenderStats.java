/*
 * Holds one stream's rendered-frame counter and render type for stats reporting. The counter is
 * atomic, so increments from the render path and reads from the reporter need no lock.
 */
package taurus;

import com.alibaba.android.mozisdk.mozi.client.render.RtcRender;

import java.util.concurrent.atomic.AtomicLong;

public class RenderStats {

    private final AtomicLong frameCount = new AtomicLong();
    private String renderType;

    public long takeFrameCount() {
        // Read and zeroed in one step, so each report gets exactly the frames since the previous
        // take.
        return frameCount.getAndSet(0);
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(RtcRender.RenderType type) {
        // A new render type restarts the count, so frames are not attributed to the old type.
        frameCount.set(0);
        renderType = type.name();
    }

    public void reset() {
        frameCount.set(0);
        renderType = null;
    }

    public void incrementFrameCount() {
        frameCount.incrementAndGet();
    }
}
